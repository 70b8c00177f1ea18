/*
 * Dialog button handler that runs the activity's positiveAction and then dismisses the dialog;
 * with no action set, the click neither runs anything nor calls dismiss.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.DialogInterface;

final class BaseActivityConfirmListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	
	BaseActivityConfirmListener(BaseActivity activity) {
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
