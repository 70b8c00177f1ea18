/*
 * Sends messages to the Android log only while the static switch is on. Levels 1 through 5 map to
 * verbose, debug, info, warn and error, and any other level is dropped. info logs at level 3.
 */
package com.taobao.statistic.library;

import android.util.Log;

public class Logger {
	private static boolean enabled = false;

	public static void setEnabled(boolean logSwitch) {
		enabled = logSwitch;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	protected static void log(int logLevel, String TAG, String msg) {
		if (!isEnabled()) {
			return;
		}
		if (logLevel < 1) {
			return;
		}
		switch (logLevel) {
		case 1:
			Log.v(TAG, msg);
			break;
		case 2:
			Log.d(TAG, msg);
			break;
		case 3:
			Log.i(TAG, msg);
			break;
		case 4:
			Log.w(TAG, msg);
			break;
		case 5:
			Log.e(TAG, msg);
			break;
		default:
			break;
		}
	}

	public static void info(String TAG, String msg) {
		log(3, TAG, msg);
	}
}
