/*
 * Wraps an optional dialog click listener and forwards each click to it unchanged; a null listener
 * makes the click a no-op.
 */
package com.taobao.wireless.tbcharge.pay;

import android.content.DialogInterface;

final class ChainedClickListener implements DialogInterface.OnClickListener {

	final DialogInterface.OnClickListener listener;

	ChainedClickListener(final DialogInterface.OnClickListener l) {

		listener = l;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}

}
