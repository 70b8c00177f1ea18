/*
 * Text-only record for one order-list row, holding its activity alongside the trade fields read
 * from the reply.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * One tradeList entry of the order list; OrderListAdapter fills it, every field is text.
 */
final class OrderItem {
	final OrderListActivity activity;

	OrderItem(OrderListActivity activity) {
		this.activity = activity;
	}

	public String alipayNo;
	public String title;
	public String price;
	public String numIid;
	public String status;
	public String buyerMessage;
	public String tid;
	public String receiverAddress;
	public String created;
}
