/*
 * Finishes the feedback activity as soon as any message arrives, which turns a delayed message
 * into a delayed close.
 */
package com.taobao.wireless.tbcharge.common;

import android.os.Handler;
import android.os.Message;

final class FinishDelayHandler extends Handler {
	final FeedbackAnimationListener listener;

	FinishDelayHandler(FeedbackAnimationListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		listener.activity.finish();
	}
}
