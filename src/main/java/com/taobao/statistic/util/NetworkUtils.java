/*
 * Reads the active network from ConnectivityManager and reduces it to short labels, substituting
 * "Unknown" or "-" for anything missing. Only getNetworkInfo can return null, and only when no
 * network is active; getSystemInfo always returns three entries.
 */
package com.taobao.statistic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	/**
	 * 返回{接入方式, 子类型}，无网络时返回null。接入方式为"Wi-Fi"、"2G/3G"或"Unknown"
	 */
	public static String[] getNetworkInfo(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return null;
		}
		String access = "Unknown";
		// Any other type, such as Ethernet, stays Unknown, and every mobile generation shares the
		// 2G/3G label.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			access = "Wi-Fi";
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			access = "2G/3G";
		}
		String subType = info.getSubtypeName();
		return new String[] { access, StringUtils.isEmpty(subType) ? "Unknown" : subType };
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// An active network that is not yet connected counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 返回{接入方式, 子类型, 运营商}
	 */
	public static String[] getSystemInfo(Context context) {
		String[] network = getNetworkInfo(context);
		if (network == null) {
			// With no network the first two fields become Unknown, so the operator name is still
			// returned in slot 2.
			network = new String[] { "Unknown", "Unknown" };
		}
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperatorName();
		return new String[] { network[0], network[1],
				StringUtils.isEmpty(operator) ? "-" : operator };
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
