/*
 * Toggles the menu once per gesture, acting only on ACTION_DOWN. It returns true for every event,
 * so the whole gesture is consumed.
 */
package com.taobao.wireless.tbcharge;

import android.view.MotionEvent;
import android.view.View;

final class ToggleTouchListener implements View.OnTouchListener {
	final WelcomeActivity activity;

	ToggleTouchListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			activity.toggleMenu(!activity.expanded);
		}
		return true;
	}
}
