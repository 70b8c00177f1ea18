/*
 * Shows the total_results count from the response as a badge on the welcome screen. A positive
 * count sets the text and shows the badge; zero, a missing value or a negative value hides it. A
 * failed request leaves the badge as it was.
 */
package com.taobao.wireless.tbcharge;

import android.view.View;

import com.taobao.wireless.android.request.BizRequester;

import org.json.JSONObject;

final class CountCallback extends BizRequester {
	final WelcomeActivity activity;

	CountCallback(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onSuccess(final JSONObject json) {
		int totalResults = json.optInt("total_results");
		if (totalResults > 0) {
			activity.unreadOrderCount.setText(String.valueOf(totalResults));
			activity.unreadOrderCount.setVisibility(View.VISIBLE);
		} else {
			activity.unreadOrderCount.setVisibility(View.GONE);
		}
	}
}
