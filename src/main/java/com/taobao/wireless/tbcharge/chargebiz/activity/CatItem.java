/*
 * Holds one catList entry parsed by CatalogCallback, tied to the requesting activity.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class CatItem {
	public String mobile;
	public String areaName;
	public String catName;
	public String showCatName;
	final PhoneChargeBaseActivity activity;

	CatItem(PhoneChargeBaseActivity activity) {
		this.activity = activity;
	}
}
