/*
 * Runnable that asks the activity to create an order for the given account, but only when that
 * account reports being logged in; otherwise run does nothing.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import com.taobao.wireless.tbcharge.account.AccountManager;

final class AccountCheckRunnable implements Runnable{
	final GameChargeBaseActivity activity;
	final AccountManager account;
	
	AccountCheckRunnable(GameChargeBaseActivity activity, AccountManager account) {
		this.activity = activity;
		this.account = account;
	}

	@Override
	public final void run() {
		if (account.isLoggedIn()) {
			activity.createOrder(account);
		}
	}}
