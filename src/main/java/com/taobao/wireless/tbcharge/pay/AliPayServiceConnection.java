/*
 * Receives the bound AliPay service for PayManager. On connect it stores the interface under
 * bindLock and wakes a thread waiting on that lock, such as PayRunnable; on disconnect it clears
 * the stored reference.
 */
package com.taobao.wireless.tbcharge.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAliPay;

final class AliPayServiceConnection implements ServiceConnection {
	final PayManager manager;
	
	AliPayServiceConnection(PayManager mgr) {
		this.manager = mgr;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		synchronized (manager.bindLock) {
			manager.aliPay = IAliPay.Stub.asInterface(service);
			manager.bindLock.notify();
		}
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		manager.aliPay = null;
	}
}
