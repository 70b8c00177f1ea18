package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * Holds the display fields of one order; count is an int, everything else text.
 */
final class OrderInfo {
	public String title;
	public String mobile;
	public String remark;
	public String price;
	public int count;
	public String areaName;
	public String catName;
	final PhoneChargeBaseActivity activity;

	OrderInfo(PhoneChargeBaseActivity activity) {
		this.activity = activity;
	}
}
