/*
 * Dialog button handler that, like the confirm handler, runs the activity's positiveAction and
 * calls dismiss only when that action is set.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.DialogInterface;

final class BaseActivityDismissListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	BaseActivityDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.positiveAction != null) {
			activity.positiveAction.run();
			
			dialog.dismiss();
		}
	}
}
