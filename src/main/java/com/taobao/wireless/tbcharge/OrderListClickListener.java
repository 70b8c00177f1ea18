/*
 * Opens the order list, which requires a login. A logged-in user goes straight there, and an
 * auto-login in progress shows a wait notice. Otherwise the login screen starts with an
 * OrderListRunnable that continues to the list afterwards.
 */
package com.taobao.wireless.tbcharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;

final class OrderListClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	
	OrderListClickListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onClick(final View v) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "OrderList");
		this.activity.toggleMenu(false);
		Intent intent = new Intent();
		AccountManager accountManager=AccountManager.getInstance(activity);
		if (accountManager.isLoggedIn()) {
			intent.setClass(activity.getApplicationContext(),
					OrderListActivity.class);
			activity.startActivity(intent);
		} else if (accountManager.isAutoLoggingIn()) {
			// The button has no listener, so it only closes the notice; the user must tap again
			// once login has finished.
			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("正在登录，请稍候。").setPositiveButton("确定", null)
					.create().show();
		} else {
			// The intent is created here but left without a target. The runnable sets the target
			// only if login succeeds.
			LoginActivity.start(activity, new OrderListRunnable(this,
					accountManager, intent));
		}
	}
}
