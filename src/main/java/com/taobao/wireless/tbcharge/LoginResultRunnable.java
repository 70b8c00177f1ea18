/*
 * Applies a login result to the welcome screen. SUCCESS marks the screen logged in and any other
 * result marks it logged out; the order total is reloaded in both cases.
 */
package com.taobao.wireless.tbcharge;

import com.taobao.wireless.tbcharge.account.LoginResult;

final class LoginResultRunnable implements Runnable {
	final LoginStateCallback owner;
	final LoginResult result;
	LoginResultRunnable(LoginStateCallback owner, LoginResult result){
		this.owner=owner;
		this.result=result;
	}
	
	@Override
	public final void run() {
		if (result == LoginResult.SUCCESS) {
			owner.activity.updateLoginState(LoginState.Logined);
		} else {
			owner.activity.updateLoginState(LoginState.UnLogined);
		}
		owner.activity.loadOrderTotal();
	}
}
