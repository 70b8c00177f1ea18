package com.taobao.wireless.tbcharge.chargebiz.activity;

final class CatItem {
	public String mobile;
	public String areaName;
	public String catName;
	public String showCatName;
	final PhoneChargeBaseActivity activity;

	private CatItem(PhoneChargeBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	CatItem(PhoneChargeBaseActivity activity, byte unused) {
		this(activity);
	}
}
