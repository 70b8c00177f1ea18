/*
 * Dismisses the welcome screen's guide overlay on the first touch of any kind. It then saves a
 * flag in shared preferences marking the guide as shown.
 */
package com.taobao.wireless.tbcharge;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class GuideTouchListener implements View.OnTouchListener {
	final WelcomeActivity activity;
	final View guideView;
	final SharedPreferences preferences;
	
	GuideTouchListener(WelcomeActivity activity, View guideView, 
								SharedPreferences preferences){
		this.activity=activity;
		this.guideView=guideView;
		this.preferences=preferences;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		guideView.setVisibility(View.GONE);
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(200);
		guideView.startAnimation(fadeOut);
		
		SharedPreferences.Editor editor = preferences.edit();
		// Any code that checks whether the guide was shown has to read this exact key, spelling
		// included.
		editor.putBoolean("hasWellcomeUserGuideSelectShow", true);
		editor.commit();
		
		// Returning true consumes every touch, so touches do not reach the views beneath the
		// guide.
		return true;
	}
}
