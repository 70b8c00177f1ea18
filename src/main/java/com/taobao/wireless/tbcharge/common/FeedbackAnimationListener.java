/*
 * Chains the feedback success animations: when the panel's slide-in ends, the confirmation view
 * slides out, and when that ends a FinishDelayHandler finishes the activity two seconds later.
 */
package com.taobao.wireless.tbcharge.common;

import android.os.Message;
import android.view.animation.Animation;

final class FeedbackAnimationListener implements Animation.AnimationListener {
	final FeedbackActivity activity;
	
	FeedbackAnimationListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		if (activity.slideInAnimation == animation) {
			activity.feedbackOkView.startAnimation(activity.slideOutAnimation);
		} else if (activity.slideOutAnimation == animation) {
			// The empty Message carries no data; the handler only reacts to its arrival after 2000
			// ms.
			new FinishDelayHandler(this).sendMessageDelayed(new Message(), 2000);
		}
	}
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
}
