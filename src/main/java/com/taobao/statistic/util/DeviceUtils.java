/*
 * Wraps device identifier lookups so callers always get a string, with "-" standing for missing.
 * IMEI and IMSI share one telephony reader that picks the call by a flag.
 */
package com.taobao.statistic.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 读取设备标识；取不到或无权限时返回"-"，从不返回null
 */
public class DeviceUtils {

	public static String getImei(Context context) {
		return readTelephony(context, false);
	}

	public static String getImsi(Context context) {
		return readTelephony(context, true);
	}

	/**
	 * 设备ID取ANDROID_ID
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return StringUtils.isEmpty(id) ? "-" : id;
	}

	private static String readTelephony(Context context, boolean imsi) {
		String value = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// true reads the subscriber id, false the device id; with no TelephonyManager
				// value stays null and the result is "-".
				value = imsi ? tm.getSubscriberId() : tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// Android 10起普通应用无权读取
		}
		return StringUtils.isEmpty(value) ? "-" : value;
	}
}
