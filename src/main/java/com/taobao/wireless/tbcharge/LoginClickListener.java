/*
 * Handles the login/logout control in the welcome menu. It closes the menu first, then starts
 * login, logs out, or shows a dialog, depending on the control's current state.
 */
package com.taobao.wireless.tbcharge;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginActivity;

final class LoginClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	
	LoginClickListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onClick(final View v) {
		this.activity.toggleMenu(false);
		AccountManager accountManager=AccountManager.getInstance(activity);
		// The view tag carries the login state: null or "failed" opens login, "logined" logs out,
		// and any other value shows dialog DLG_LOGIN.
		String tag=(String) v.getTag();
		if (tag == null || tag.equals("failed")) {
			TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "Login");
			LoginActivity.start(this.activity, null);
		} else if (tag.equals("logined")) {
			TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "Logout");
			accountManager.logout(this.activity);
			// After logout the screen switches to the logged-out state, and the order total is
			// reloaded so the badge matches the signed-out account.
			this.activity.updateLoginState(LoginState.UnLogined);
			this.activity.loadOrderTotal();
		} else {
			this.activity.showDialog(WelcomeActivity.DLG_LOGIN);
		}
	}
}
