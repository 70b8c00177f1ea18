package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * One parsed orderList entry; OrderListCallback counts result 0 as success.
 */
final class OrderItem2 {
	final GameChargeBaseActivity activity;
    OrderItem2(GameChargeBaseActivity activity) {
    	this.activity = activity;
	}
	public int result;
    public String itemId;
    public String facePrice;
    public String orderId;
    public String payOrderId;
    public String mobile;
    public String tbPrice;
}
