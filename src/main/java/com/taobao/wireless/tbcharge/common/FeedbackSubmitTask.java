/*
 * Submits feedback off the UI thread while a loading dialog is shown, then plays a success
 * animation or shows an error toast. onPreExecute creates and shows the dialog, doInBackground
 * calls the activity's submitFeedback with the content, contact and package name, and
 * onPostExecute dismisses the dialog before branching on the Boolean result. On success it stores
 * the panel, envelope and confirmation views and both animations on the activity.
 * FeedbackAnimationListener reads those fields to chain the sequence, so they must be set before
 * the slide-in starts.
 */
package com.taobao.wireless.tbcharge.common;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.animation.TranslateAnimation;

import com.taobao.wireless.tbcharge.R;

final class FeedbackSubmitTask extends AsyncTask<Object, Object, Object> {
	private String content;
	private String contact;
	private LoadingDialog loadingDialog;

	final FeedbackActivity activity;

	public FeedbackSubmitTask(FeedbackActivity activity, String content,
			String contact) {
		this.activity = activity;
		this.content = content;
		this.contact = contact;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return Boolean.valueOf(activity.submitFeedback(content, contact, activity
				.getPackageName()));
	}

	@Override
	protected final void onPostExecute(Object rawResult) {
		Boolean result = (Boolean) rawResult;
		super.onPostExecute(result);
		loadingDialog.dismiss();
		if (result.booleanValue()) {
			activity.panelView = activity.findViewById(R.id.paper);
			activity.envelopeView = activity.findViewById(R.id.envelopeImageView);
			Rect panelRect = new Rect();
			activity.panelView.getLocalVisibleRect(panelRect);
			float panelX = panelRect.left;
			// The X start and end are equal, so the panel moves only vertically, between offsets
			// taken from the panel's top and the envelope's top.
			float boxX = panelRect.left;
			float panelY = activity.panelView.getTop();
			float boxY = activity.envelopeView.getTop();

			activity.slideInAnimation = new TranslateAnimation(panelX, boxX, panelY, boxY);
			activity.slideInAnimation.setDuration(1000L);
			activity.slideInAnimation.setFillEnabled(true);
			activity.slideInAnimation.setFillAfter(true);
			activity.slideInAnimation.setAnimationListener(activity.animationListener);

			activity.feedbackOkView = activity.findViewById(R.id.feedbackokImageView);
			Rect feedbackOkRect = new Rect();
			activity.feedbackOkView.getLocalVisibleRect(feedbackOkRect);
			float fromX = feedbackOkRect.left;
			float toX = feedbackOkRect.left;
			float fromY = feedbackOkRect.top;
			// Example: a confirmation rect with top 0 and height 40 gives toY = 0 - 40 - 20 = -60,
			// so the view rises its own height plus 20.
			float toY = feedbackOkRect.top - feedbackOkRect.height() - 20;

			activity.slideOutAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
			activity.slideOutAnimation.setDuration(500L);
			activity.slideOutAnimation.setFillEnabled(true);
			activity.slideOutAnimation.setFillAfter(true);
			activity.slideOutAnimation.setAnimationListener(activity.animationListener);
			activity.panelView.startAnimation(activity.slideInAnimation);
		} else {
			FeedbackActivity.toastErrorMessage(activity,
					"反馈失败,请检测您的网络设置。");
		}
	}

	@Override
	protected final void onPreExecute() {
		loadingDialog = new LoadingDialog(activity);
		loadingDialog.setHint("反馈中...");
		loadingDialog.show();
	}
}
