/*
 * Plain record for one create-order entry, filled field by field by GameCreateOrderCallback.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * One parsed orderList entry; GameCreateOrderCallback counts result 0 as success.
 */
final class GameOrderInfo {
	final GameChargeBaseActivity activity;
    GameOrderInfo(GameChargeBaseActivity activity) {
    	this.activity = activity;
	}
	/**
	 * Stays 0 unless the reply holds a non-zero result.
	 */
	public int result;
    public String itemId;
    public String facePrice;
    public String orderId;
    public String payOrderId;
    public String mobile;
    public String tbPrice;
}
