/*
 * Hides the paying activity's loading view; PayRunnable posts it to the UI thread when it ends.
 */
package com.taobao.wireless.tbcharge.pay;

final class PayRunnableUiCallback implements Runnable {
	final PayRunnable task;
	
	PayRunnableUiCallback(PayRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.manager.activity.hideLoading();
	}
	
}
