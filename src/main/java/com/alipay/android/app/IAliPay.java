/*
 * Declares the payment call and callback registration the client uses, and a Binder Stub that
 * registers itself under DESCRIPTOR so the same object can be recovered from its IBinder.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the Alipay payment service, which the client compiles from the
 * service's AIDL. Only the in-process binding is covered: asInterface hands back the local
 * object and there is no remote proxy.
 */
public interface IAliPay extends IInterface {

	String Pay(String orderInfo, String signInfo, String extraInfo) throws RemoteException;

	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	public static abstract class Stub extends Binder implements IAliPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAliPay";

		public Stub() {
			// Attaching this object under DESCRIPTOR is what lets asInterface find it again from
			// the binder.
			attachInterface(this, DESCRIPTOR);
		}

		public static IAliPay asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// The cast holds because only Stub attaches this private descriptor; a binder that has
			// nothing attached under it yields null.
			return (IAliPay) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
