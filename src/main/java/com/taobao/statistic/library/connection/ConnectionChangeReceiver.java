/*
 * Tracks the device's network access type and subtype and tells registered listeners when that
 * pair changes. init takes a first reading and reports it to the listeners already added, so
 * addListener calls should come before init. onReceive then reports a broadcast only when its
 * reading differs from the pair kept in lastInfo.
 */
package com.taobao.statistic.library.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.statistic.Logger;
import com.taobao.statistic.util.NetworkUtils;

import java.util.Vector;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private Vector<OnConnectionChangeListener> listeners = new Vector<OnConnectionChangeListener>();
	private String[] lastInfo = null;

	public ConnectionChangeReceiver addListener(OnConnectionChangeListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
		return this;
	}

	public void init(Context context) {
		if (context == null) {
			return;
		}
		lastInfo = NetworkUtils.getNetworkInfo(context);
		if(lastInfo != null){
			for (OnConnectionChangeListener listener : listeners) {
				listener.onConnectionChange(context, lastInfo[0],lastInfo[1]);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// While the network is unavailable nothing is reported and lastInfo is kept, so
		// reconnecting to the same type and subtype reports nothing.
		if (context == null || !NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		
		String[] info = NetworkUtils.getNetworkInfo(context);
		
		if (info == null) {
			return;
		}

		if (lastInfo != null) {
			if (lastInfo[0].equals(info[0]) && lastInfo[1].equals(info[1])) {
				// Same access type and subtype as before: nothing to report
				return;
			}
		}
		Logger.debug("onConnectionChange","Access:"+info[0]+"  Access_SubType:"+info[1]);
		for (OnConnectionChangeListener listener : listeners) {
			listener.onConnectionChange(context, info[0],info[1]);
		}
		// Stored only after the listeners run, so the next comparison is against the last reported
		// pair.
		lastInfo = info;
	}
}
