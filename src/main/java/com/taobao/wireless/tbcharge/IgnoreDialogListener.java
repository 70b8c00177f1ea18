/*
 * Dialog button handler with an empty body, so a click on it does nothing of its own.
 */
package com.taobao.wireless.tbcharge;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
	final WelcomeActivity activity;

	IgnoreDialogListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
