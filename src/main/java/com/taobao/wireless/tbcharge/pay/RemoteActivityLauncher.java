/*
 * Binder callback through which a remote service asks the host PayManager's activity to start an
 * activity by package and class name. The caller's extras are passed along with its process id.
 */
package com.taobao.wireless.tbcharge.pay;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;

final class RemoteActivityLauncher extends IRemoteServiceCallback.Stub {

	final PayManager host;

	RemoteActivityLauncher(final PayManager p) {

		host = p;
	}

	@Override
	public final void startActivity(final String packageName,
			final String className, final int callingPid,
			final Bundle intendedExtras) {

		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		Bundle bundle = intendedExtras;
		// Null extras are replaced with an empty Bundle so that CallingPid can always be added.
		if (bundle == null) {
			bundle = new Bundle();
		}

		try {
			bundle.putInt("CallingPid", callingPid);
			intent.putExtras(bundle);

		} catch (Exception e) {
			e.printStackTrace();
		}

		intent.setClassName(packageName, className);
		host.activity.startActivity(intent);

	}
}
