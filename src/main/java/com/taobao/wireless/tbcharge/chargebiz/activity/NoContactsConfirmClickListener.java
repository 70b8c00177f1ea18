/*
 * Click handler for the empty-contacts confirm button. It logs the click and slides the message
 * layout out, then leaves the screen change to NoContactsConfirmAnimListener.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;

final class NoContactsConfirmClickListener implements View.OnClickListener {
	final NumberListHandler handler;
	
	NoContactsConfirmClickListener(NumberListHandler handler) {
		this.handler = handler;
	}

	/**
	 * Slides the message layout up by its own height in 200 ms; fillAfter keeps it off-screen
	 * until the next screen opens.
	 */
	public final void onClick(View v) {
		TBS.Page.ctrlClicked(handler.activity.getPageName(), CT.Button, "EmptyConfirm");
		View parent = handler.activity.findViewById(R.id.dog_teeth_message_parent_layout);
		int height = parent.getHeight();
		// A negative y delta moves the view up; for example, a 120-pixel layout ends 120 pixels
		// above its place.
		Animation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f,
				-height);
		anim.setDuration(200L);
		anim.setFillAfter(true);
		parent.startAnimation(anim);
		// Attached right after the start; the end callback comes only after the 200 ms run.
		anim.setAnimationListener(new NoContactsConfirmAnimListener(
				this));
	}
}
