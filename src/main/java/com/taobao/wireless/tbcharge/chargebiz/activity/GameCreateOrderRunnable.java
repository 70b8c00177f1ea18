/*
 * Runnable that starts one create-order request for GameChargeBaseActivity with a fixed
 * BizRequest.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import com.taobao.wireless.android.net.BizRequest;

final class GameCreateOrderRunnable implements Runnable{
	final GameChargeBaseActivity activity;
	final BizRequest request;
	
	GameCreateOrderRunnable(GameChargeBaseActivity activity, BizRequest request) {
		this.activity = activity;
		this.request = request;
	}
	
	public final void run() {
		activity.showLoading();
		// A new callback for each run, kept in orderTask so its success and failure handlers can
		// clear it.
		activity.orderTask = new GameCreateOrderCallback(activity);
		// execute keeps the request, so a later resendRequest on this callback repeats it.
		activity.orderTask.execute(request);
	}
}
