/*
 * Builds a JSON object describing the device and app: versions, device ids, model, locale,
 * timezone, screen, network, carrier and CPU. Each optional lookup has its own try block or null
 * check, so a failed lookup stores "Unknown", "-" or a default value instead of losing the whole
 * object. Only a missing telephony service, a JSONException or a SecurityException makes the
 * method return null. On success the result is logged at debug level before it is returned.
 */
package com.taobao.statistic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.taobao.statistic.util.DeviceUtils;
import com.taobao.statistic.util.SystemUtils;
import com.taobao.statistic.util.NetworkUtils;
import com.taobao.statistic.util.StringUtils;

/**
 * 封装基础参数
 */
final class BaseParameter {

    /**
     * Callers must check for a null result; when null is returned, every field already put is
     * discarded with the object.
     */
    static JSONObject buildBaseParams(Context context) {
        JSONObject js = new JSONObject();
        try {
            js.put("version", "3.0.0");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                Logger.warn("BaseParameter", "localTelephonyManager is null.");
                // The carrier name near the end is read from this manager, so the method stops
                // here rather than build a partial object.
                return null;
            }

            //电话号码统一置为“-”
            js.put("phone_number", "-");
            js.put("device_id", DeviceUtils.getDeviceId(context));
            js.put("device_model", Build.MODEL);

            //应用版本信息
            try {
                // Flag 0 asks only for basic package info. A missing package stores the string
                // "Unknown" in both fields, so version_code can be either an int or a string.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String versionName = info.versionName;
                int versionCode = info.versionCode;
                js.put("app_version", versionName);
                js.put("version_code", versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                js.put("app_version", "Unknown");
                js.put("version_code", "Unknown");
            }

            js.put("brand", Build.BRAND);
            js.put("sdk_type", "Android");
            js.put("sdk_version", "1.0.27");
            js.put("os", "Android");
            js.put("os_version", Build.VERSION.RELEASE);

            //设置国家、语言、时区
            Configuration conf = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(), conf);
            if (conf != null && conf.locale != null) {
                js.put("country", conf.locale.getCountry());
                js.put("language", conf.locale.toString());
                Calendar calendar = Calendar.getInstance(conf.locale);
                if (calendar != null) {
                    TimeZone tz = calendar.getTimeZone();
                    if (tz != null) {
                        // The raw offset in milliseconds divided by 3600000 gives whole hours,
                        // truncated toward zero: a +5:30 zone (19800000 ms) yields 5, and daylight
                        // saving is not counted. Every fallback branch stores 8.
                        js.put("timezone", (tz.getRawOffset() / 3600000));
                    } else
                        js.put("timezone", 8);
                } else
                    js.put("timezone", 8);
            } else {
                js.put("country", "Unknown");
                js.put("language", "Unknown");
                js.put("timezone", 8);
            }

            //分辨率，长边在前;
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                int w_screen = displayMetrics.widthPixels;
                int h_screen = displayMetrics.heightPixels;
                // The swap puts the long edge first in either orientation: a 1080x1920 portrait
                // screen and a 1920x1080 landscape screen both give "1920*1080".
                if (w_screen > h_screen) {
                    int tmp = w_screen;
                    w_screen = h_screen;
                    h_screen = tmp;
                }
                String resolution = String.valueOf(h_screen) + "*" + String.valueOf(w_screen);
                js.put("resolution", resolution);
            } catch (Exception e) {
                js.put("resolution", "Unknown");
            }

            try {
                String[] networkType = NetworkUtils.getNetworkInfo(context);
                js.put("access", networkType[0]);
                // If getNetworkInfo throws, access_subtype is not set at all.
                if (networkType[0].equals("2G/3G")) {
                    js.put("access_subtype", networkType[1]);
                } else {
                    js.put("access_subtype", "Unknown");
                }
            } catch (Exception e) {
                js.put("access", "Unknown");
            }

            //运营商
            String operator = telephonyManager.getNetworkOperatorName();
            // An empty operator name is stored as "-".
            if (StringUtils.isEmpty(operator)) {
                operator = "-";
            }
            js.put("carrier", operator);

            String cpuName = SystemUtils.getCpuName();
            js.put("cpu", cpuName);

            String imei = DeviceUtils.getImei(context);
            js.put("imei", imei);

            String imsi = DeviceUtils.getImsi(context);
            js.put("imsi", imsi);
        } catch (JSONException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }

        Logger.debug("BaseParameter", js.toString());
        return js;
    }

}
