/*
 * Closes the given InstallAlipayActivity when any button of the dialog it is attached to is
 * clicked, whatever the button.
 */
package com.taobao.wireless.tbcharge.pay;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {

	final InstallAlipayActivity activity;

	FinishActivityClickListener(final InstallAlipayActivity host) {

		activity = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		activity.finish();
	}

}
