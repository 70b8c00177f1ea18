/*
 * Hands a dialog's cancel event to the owning activity's onLeave method, however the dialog was
 * cancelled.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.DialogInterface;

final class BaseActivityCancelListener implements DialogInterface.OnCancelListener {
	final BaseActivity activity;
	
	BaseActivityCancelListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.onLeave();
	}
}
