package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * Shows the loading state, re-sends the request, then records this callback as the activity's
 * pending query.
 */
final class RefreshTask implements Runnable {
	final CreateOrderCallback parent;
	final CreateOrderCallback callbackObj;

	RefreshTask(CreateOrderCallback callbackObj, CreateOrderCallback callbackObj2) {
		this.parent = callbackObj;
		this.callbackObj = callbackObj2;
	}

	public final void run() {
		parent.activity.showLoading();
		callbackObj.retryRequest();
		parent.activity.orderTask = callbackObj;
	}
}
