/*
 * Receives login results and posts each one to the activity's handler as a LoginResultRunnable.
 * The screen updates therefore happen on that handler's thread.
 */
package com.taobao.wireless.tbcharge;

import com.taobao.wireless.tbcharge.account.LoginListener;
import com.taobao.wireless.tbcharge.account.LoginResult;

final class LoginStateCallback implements LoginListener {
	final WelcomeActivity activity;
	
	LoginStateCallback(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onLoginResult(final LoginResult result) {
	    activity.handler.post(new LoginResultRunnable(this,result));
	}
}
