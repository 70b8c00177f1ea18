/*
 * Handler that, on messages 101 or 103, opens OrderListActivity with the collected charge item
 * strings. When no account is logged in, it first sends the user through LoginActivity and leaves
 * the navigation to LoginSuccessRunnable. Callers fill the list through clearChargeItems and
 * addChargeItem before the message arrives, and the runnable reads the same field later.
 */
package com.taobao.wireless.tbcharge.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;

import java.util.ArrayList;

public final class PayFinishHandler extends Handler {
	Activity activity = null;
	/**
	 * Raw list holding the strings given to addChargeItem; it is read both here and by
	 * LoginSuccessRunnable.
	 */
	ArrayList chargeItems = new ArrayList();

	public PayFinishHandler(Activity activity) {
		this.activity = activity;
	}

	public final void clearChargeItems() {

		chargeItems.clear();
	}

	public final void addChargeItem(final String chargeItem) {

		chargeItems.add(chargeItem);
	}

	@Override
	public final void dispatchMessage(Message msg) {
		Log.d("==", "mPayFinishHandler: " + msg.what);
		switch (msg.what) {
		case 101:
		case 103:
			final AccountManager accountManager = AccountManager.getInstance(activity);
			final Intent intent = new Intent();

			if (accountManager.isLoggedIn()) {
				intent.putExtra("charge_items_info", chargeItems);
				intent.setClass(activity.getApplicationContext(),
						OrderListActivity.class);
				// CLEAR_TOP removes activities above an existing OrderListActivity instead of
				// stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("back_to_first_page", true);
				activity.startActivity(intent);
			} else {
				// 如果未登录，执行登录，登录成功后跳转到订单列表
				LoginActivity.start(activity,
						new LoginSuccessRunnable(this, accountManager, intent));
			}
			break;
		default:
			// Any other message falls through to normal Handler dispatch, which runs its callback
			// or handleMessage.
			super.dispatchMessage(msg);
		}
	}
}
