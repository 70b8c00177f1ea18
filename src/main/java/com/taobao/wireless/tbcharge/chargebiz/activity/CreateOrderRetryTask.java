/*
 * Runnable handed to a retry prompt. parent only supplies the activity, while previous is the
 * callback whose request is resent.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * Shows the loading state, re-sends the request, then records that callback as the activity's
 * orderTask.
 */
final class CreateOrderRetryTask implements Runnable {
	final CreateOrderCallback parent;
	final CreateOrderCallback previous;

	CreateOrderRetryTask(CreateOrderCallback parent, CreateOrderCallback previous) {
		this.parent = parent;
		this.previous = previous;
	}

	public final void run() {
		parent.activity.showLoading();
		previous.retryRequest();
		// Stored after the resend, so orderTask points at the callback now in flight.
		parent.activity.orderTask = previous;
	}
}
