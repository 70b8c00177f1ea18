/*
 * Handles the welcome screen's upgrade-check message. When Alipay is not installed and
 * markInstallNotified returns true, it shows an install notification.
 */
package com.taobao.wireless.tbcharge;

import android.os.Handler;
import android.os.Message;

import com.taobao.wireless.tbcharge.pay.PayManager;

final class WelcomeHandler extends Handler {
	final WelcomeActivity activity;

	WelcomeHandler(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void dispatchMessage(Message message) {
	  switch (message.what){
	  case WelcomeActivity.MSG_CHECK_UPGRADE:
	      if(!PayManager.isAlipayInstalled(activity)){
		      if(PayManager.markInstallNotified(activity,false)){
		        PayManager.showInstallNotification(activity);
		      }
	      }
	      break;
	  default:
	    // Posted Runnables such as LoginResultRunnable also arrive here, because dispatchMessage
	    // is overridden. They need this call to run.
	    super.dispatchMessage(message);
	    break;
	  }
	}
}
