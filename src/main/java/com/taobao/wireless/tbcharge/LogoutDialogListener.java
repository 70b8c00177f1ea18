/*
 * Exits the app from a dialog button. It cancels the install notification, shuts down statistics
 * and clears the account session, then finishes the activity and calls exitApp.
 */
package com.taobao.wireless.tbcharge;

import android.content.DialogInterface;

import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.pay.PayManager;

final class LogoutDialogListener implements DialogInterface.OnClickListener {
  final WelcomeActivity activity;

  LogoutDialogListener(WelcomeActivity activity){
    this.activity=activity;
  }
  
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    PayManager.cancelInstallNotification(activity);
    ChargeHelper.uninitTbs();
    AccountManager.getInstance(activity).clearSession();
    activity.finish();
    WelcomeActivity.exitApp();
  }
}
