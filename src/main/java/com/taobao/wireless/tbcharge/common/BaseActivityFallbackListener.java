/*
 * Dialog button handler for the negative choice: runs the activity's negativeAction and dismisses
 * the dialog, or, when no such action is set, finishes the whole activity.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.DialogInterface;

final class BaseActivityFallbackListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	BaseActivityFallbackListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.negativeAction != null) {
			activity.negativeAction.run();
			
			dialog.dismiss();
		} else {
			activity.finish();
		}
	}
}
