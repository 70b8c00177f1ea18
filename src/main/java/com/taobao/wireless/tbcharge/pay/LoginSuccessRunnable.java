package com.taobao.wireless.tbcharge.pay;

import android.content.Intent;

import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;

final class LoginSuccessRunnable implements Runnable {

	final PayFinishHandler handler;
	final AccountManager session;
	final Intent intent;

	LoginSuccessRunnable(final PayFinishHandler h, final AccountManager s,
			final Intent int1) {

		handler = h;
		session = s;
		intent = int1;
	}

	@Override
	public final void run() {

		if (session.isLoggedIn()) {
			intent.putExtra("charge_items_info", handler.chargeItems);
			intent.setClass(handler.activity.getApplicationContext(),
					OrderListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("back_to_first_page", true);
			handler.activity.startActivity(intent);
		}

	}

}
