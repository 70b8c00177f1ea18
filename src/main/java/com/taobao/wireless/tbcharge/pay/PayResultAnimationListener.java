/*
 * Finishes PayResultActivity once the animation it listens to ends; the start and repeat callbacks
 * are empty, so only completion has an effect.
 */
package com.taobao.wireless.tbcharge.pay;

import android.view.animation.Animation;

final class PayResultAnimationListener implements Animation.AnimationListener {

	final PayResultActivity activity;

	PayResultAnimationListener(final PayResultActivity host) {

		activity = host;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {

		activity.finish();
	}

	
	@Override
	public final void onAnimationRepeat(final Animation animation) {

		
	}

	
	@Override
	public final void onAnimationStart(final Animation animation) {

		
	}

}
