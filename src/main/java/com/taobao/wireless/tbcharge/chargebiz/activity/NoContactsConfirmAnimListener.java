/*
 * End-of-animation callback for NoContactsConfirmClickListener that opens the phone charge screen
 * once the slide-out finishes; the start and repeat callbacks do nothing.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.taobao.wireless.tbcharge.ChargeHelper;

final class NoContactsConfirmAnimListener implements
		Animation.AnimationListener {
	final NoContactsConfirmClickListener parentClick;

	NoContactsConfirmAnimListener(NoContactsConfirmClickListener click) {
		this.parentClick = click;
	}

	public final void onAnimationEnd(Animation animation) {
		// The intent is built and started from the activity reached through the click listener's
		// handler.
		Intent intent = ChargeHelper.getChargeIntent(parentClick.handler.activity,
				ChargeHelper.TYPE_PHONE);
		// Activities above an existing instance of the target are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		parentClick.handler.activity.startActivity(intent);
	}

	public final void onAnimationRepeat(Animation animation) {

	}

	public final void onAnimationStart(Animation animation) {
	}
}
