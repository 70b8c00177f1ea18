/*
 * Dismisses the confirm-order screen's guide overlay on the first touch. It hides and fades the
 * overlay and records in preferences that the guide has been shown.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class ConfirmGuideTouchListener implements View.OnTouchListener {
	final PhoneConfirmOrderActivity activity;
	final View guideView;
	final SharedPreferences preferences;

	ConfirmGuideTouchListener(PhoneConfirmOrderActivity activity, View guideView, SharedPreferences preferences) {
		this.activity = activity;
		this.guideView = guideView;
		this.preferences = preferences;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// The view is set GONE first, then a 200 ms alpha fade from 1 to 0 is played on it.
		guideView.setVisibility(View.GONE);

		Animation anim = new AlphaAnimation(1.0f, 0);
		anim.setDuration(200L);
		guideView.startAnimation(anim);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("hasUserGuideSelectShow", true);
		editor.commit();
		// Returning true marks the touch event as consumed.
		return true;
	}
}
