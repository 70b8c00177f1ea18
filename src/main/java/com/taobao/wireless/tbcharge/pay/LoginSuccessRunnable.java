/*
 * Runs after the login screen started by PayFinishHandler. If an account is now logged in, it
 * sends the prepared intent to OrderListActivity with the handler's charge items; otherwise it
 * does nothing.
 */
package com.taobao.wireless.tbcharge.pay;

import android.content.Intent;

import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;

final class LoginSuccessRunnable implements Runnable {

	final PayFinishHandler handler;
	final AccountManager accountManager;
	final Intent intent;

	LoginSuccessRunnable(final PayFinishHandler h, final AccountManager s,
			final Intent i) {

		handler = h;
		accountManager = s;
		intent = i;
	}

	@Override
	public final void run() {

		if (accountManager.isLoggedIn()) {
			// Reads chargeItems when run rather than when built, so items added or cleared in
			// between are the ones sent.
			intent.putExtra("charge_items_info", handler.chargeItems);
			intent.setClass(handler.activity.getApplicationContext(),
					OrderListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("back_to_first_page", true);
			handler.activity.startActivity(intent);
		}

	}

}
