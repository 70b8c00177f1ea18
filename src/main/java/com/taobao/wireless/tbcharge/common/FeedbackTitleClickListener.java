/*
 * Handles both title bar buttons. Each click is logged to TBS under the page name with its side;
 * the left button then closes the activity, and any other view submits the feedback.
 */
package com.taobao.wireless.tbcharge.common;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class FeedbackTitleClickListener implements View.OnClickListener {
	final FeedbackActivity activity;
	
	FeedbackTitleClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (v == FeedbackActivity.getTitleLeftButton(activity)) {
			TBS.Page.ctrlClicked(FeedbackActivity.getPageName(), CT.Button, "TitleLeft");
			
			activity.closeActivity();
		} else {
			TBS.Page.ctrlClicked(FeedbackActivity.getPageName(), CT.Button, "TitleRight");
			
			activity.onSubmitClicked();
		}
	}
}
