/*
 * Shows an error toast after every edit that leaves the text at 200 characters or more; it only
 * warns and neither trims nor blocks the input.
 */
package com.taobao.wireless.tbcharge.common;

import android.text.Editable;
import android.text.TextWatcher;

final class InputLimitWatcher implements TextWatcher {
	final FeedbackActivity activity;
	
	InputLimitWatcher(FeedbackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() >= 200) {
			FeedbackActivity.toastErrorMessage(activity, "内容最多输入200个字哦！");
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
}
