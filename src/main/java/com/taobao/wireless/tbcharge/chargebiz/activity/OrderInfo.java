package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * One orderList entry of the create-order reply; CreateOrderCallback counts result 1 as created.
 */
final class OrderInfo {
	public String facePrice;
	public String tbPrice;
	public String payOrderId;
	public String orderId;
	public int result;
	public String itemId;
	public String mobile;
	final PhoneChargeBaseActivity activity;

	OrderInfo(PhoneChargeBaseActivity activity) {
		this.activity = activity;
	}
}
