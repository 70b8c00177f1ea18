/*
 * Runnable for retrying order creation: it shows the loading indicator, resends the previous
 * callback's request, and then makes that previous callback the activity's current orderTask.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class RetryRequestRunnable implements Runnable{
	final GameCreateOrderCallback owner;
	final GameCreateOrderCallback previous;
	RetryRequestRunnable(GameCreateOrderCallback owner, GameCreateOrderCallback prev) {
		this.owner = owner;
		previous = prev;
	}
	@Override
	public final void run() {
		owner.activity.showLoading();
		previous.resendRequest();
		owner.activity.orderTask = previous;
	}
}
