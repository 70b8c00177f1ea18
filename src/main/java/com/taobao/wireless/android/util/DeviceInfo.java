/*
 * Process-wide static holder for device, package, screen and city values, filled once by init and
 * then read directly through the public fields. Until init runs, every field except userAgent
 * keeps its default, null or 0. The city values come from the private preferences file and are
 * only read here, never written back.
 */
package com.taobao.wireless.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 设备信息以及一些状态信息保存
 */
public final class DeviceInfo {
    public static String imei;

    public static String subscriberId;

    public static String cityId;

    public static String cityName;

    public static String cityCode;

    public static int screenWidth;

    public static int screenHeight;
    
    public static String packageName;
    
    public static String versionName;

    // 用于记录设备及版本信息
    public static String userAgent = Build.MODEL + ";" + Build.VERSION.RELEASE
            + ";" + "android_sdk_" + Build.VERSION.SDK;

    private static SharedPreferences prefs;

    //初始化标志
    private static boolean initialized = false;

    /**
     * Only the first call does any work; the flag is set before the rest, so a call that throws
     * part-way is not repeated.
     */
    public static void init(Context context) {
        if (!initialized) {
            initialized = true;

            prefs = context.getSharedPreferences("tw_prefs",
                    Context.MODE_PRIVATE);

            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Both identifiers need the phone-state permission and either may come back null.
            imei = tm.getDeviceId();
            subscriberId = tm.getSubscriberId();

            if (prefs != null) {
                cityId = prefs.getString("client_cityId", null);
                // cityId defaults to null while the name and code have fixed defaults, so a city
                // never chosen has those defaults and no id.
                cityName = prefs.getString("client_cityName", "\u5317\u4eac\u5e02");
                cityCode = prefs.getString("client_cityCode", "010");
            }

            PackageManager pm = context.getPackageManager();
            try {
            	String pName = context.getPackageName();
				// If the lookup throws, versionName and packageName both stay null, because
				// packageName is assigned only after the lookup succeeds.
				PackageInfo pinfo = pm.getPackageInfo(pName, 0);
				versionName = pinfo.versionName;
				packageName = pName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Screen size stays 0 when the window service or display is missing; it is read once,
            // in pixels, so later rotation is not reflected.
            if (wm != null) {
                DisplayMetrics dm = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                }
            }
        }
    }
}
