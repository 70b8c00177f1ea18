/*
 * Continuation run after the login screen. It opens OrderListActivity with the prepared intent
 * only if the account is now logged in. Otherwise it does nothing, so a cancelled or failed login
 * leaves the user where they were.
 */
package com.taobao.wireless.tbcharge;

import android.content.Intent;

import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;

final class OrderListRunnable implements Runnable {
	final OrderListClickListener owner;
	final AccountManager accountManager;
	final Intent intent;
	OrderListRunnable(OrderListClickListener owner,final AccountManager accountManager,final Intent intent){
		this.owner=owner;
		this.accountManager=accountManager;
		this.intent=intent;
	}
	
	@Override
	public final void run() {
		if (accountManager.isLoggedIn()) {
			intent.setClass(owner.activity.getApplicationContext(),
					OrderListActivity.class);
			owner.activity.startActivity(intent);
		}
	}
}
