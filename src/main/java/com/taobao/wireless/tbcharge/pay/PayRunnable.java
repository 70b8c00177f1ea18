/*
 * Runs one service payment on a worker thread. It waits for the bound service, calls Pay with the
 * joined trade ids, user name and pay way, then clears paying, unbinds and sends message 101
 * carrying the result string. On any exception it does the same cleanup and sends the exception
 * text instead, then hides the loading view on the UI thread.
 */
package com.taobao.wireless.tbcharge.pay;

import android.os.Handler;
import android.os.Message;

final class PayRunnable implements Runnable {
	final PayManager manager;
	final String tradeIds;
	final String userName;
	final Handler resultHandler;
	final String payWay;
	
	PayRunnable(PayManager manager, String tradeIds, String userName, String payWay, Handler handler) {
		this.manager = manager;
		this.tradeIds = tradeIds;
		this.userName = userName;
		this.payWay = payWay;
		this.resultHandler = handler;
	}
	
	@Override
	public final void run() {
		try {
			// wait until the AliPay service is bound
			synchronized (manager.bindLock) {
				if (manager.aliPay == null) {
					manager.bindLock.wait();
				}
			}
			// The callback is registered before the Pay call and removed after it returns or throws.
			manager.aliPay.registerCallback(manager.payCallback);
			String result = manager.aliPay.Pay(tradeIds, userName, payWay);
			
			System.out.println(" pay result: " + result);
			manager.paying = false;
			manager.aliPay.unregisterCallback(manager.payCallback);
			manager.activity.unbindService(manager.connection);
			Message msg = new Message();
			msg.what = 101;
			msg.obj = result;
			resultHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			manager.paying = false;
			try {
				manager.aliPay.unregisterCallback(manager.payCallback);
			} catch (Exception ignored) {
			}
			manager.activity.unbindService(manager.connection);
			Message msg = new Message();
			msg.what = 101;
			// Receivers get a string in msg.obj on both paths.
			msg.obj = e.toString();
			resultHandler.sendMessage(msg);
		}

		// Reached after both the success and the failure path, so the loading view that pay showed
		// gets hidden.
		manager.activity.runOnUiThread(new PayRunnableUiCallback(this));
	}
}
