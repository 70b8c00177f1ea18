/*
 * Runs AccountManager.tryAutoLogin on its own thread so the thread that starts it is not blocked.
 */
package com.taobao.wireless.tbcharge;

import com.taobao.wireless.tbcharge.account.AccountManager;

final class LoginThread extends Thread {
	final WelcomeActivity activity;
	final AccountManager accountManager;
	
	LoginThread(WelcomeActivity activity, AccountManager accountManager){
		this.activity=activity;
		this.accountManager=accountManager;
	}
	
	@Override
	public final void run() {
		accountManager.tryAutoLogin();
	}
}
