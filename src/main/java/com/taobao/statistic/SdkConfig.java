/*
 * Holds the SDK's settings and device details in static fields shared across the process. Setters
 * for the app key, secret, channel, ttid, IMEI, IMSI and app version also put the value into
 * Depository under a fixed key. The matching getters reload it from there when the field is empty
 * (or "-" for key, secret and channel) and cache the result in the field, so a value stored
 * earlier is found even when its setter has not been called. The remaining values live only in
 * memory. Getters that reload also log what they return.
 */
package com.taobao.statistic;

import com.taobao.statistic.library.Depository;
import com.taobao.statistic.util.StringUtils;

class SdkConfig {
    /**
     * The "-" marker means unset; getAppKey, getAppSecret and getChannel treat it like an empty
     * string and reload, while userNick and userId are returned as "-" until set.
     */
    private static String appKey = "-";
    private static String appSecret = "-";
    private static String channel = "-";
    private static String userNick = "-";
    private static String userId = "-";
    /**
     * Only markReady sets this, and nothing here clears it.
     */
    private static boolean ready = false;
    /**
     * Starts empty, so the first getTtid reads the stored value instead.
     */
    private static String ttid = "";
    private static boolean debug = false;
    private static boolean uncaughtTraceEnabled = false;

    public static boolean isUncaughtTraceEnabled() {
        return uncaughtTraceEnabled;
    }

    public static void setUncaughtTraceEnabled(boolean turnOnUncaughtExceptionStackTrace) {
        SdkConfig.uncaughtTraceEnabled = turnOnUncaughtExceptionStackTrace;
    }

    static boolean isDebug() {
        return debug;
    }

    static void setDebug(boolean debug) {
        SdkConfig.debug = debug;
    }

    /**
     * Caches whatever Depository returns; if that is empty too, each later call asks again.
     */
    static String getTtid() {
        if (StringUtils.isEmpty(ttid)) {
            ttid = Depository.getInstance().get("ttid");
        }
        Logger.debug("getTtid", ttid);
        return ttid;
    }

    /**
     * Updates the field and the stored "ttid" entry together so later reloads agree with it.
     */
    static void setTtid(String ttid) {
        SdkConfig.ttid = ttid;
        Depository.getInstance().put("ttid", ttid);
    }

    static boolean isReady() {
        return ready;
    }

    static void markReady() {
        ready = true;
    }

    static String getChannel() {
        // With channel still at its starting "-", the first call replaces it with the stored
        // "channel" entry.
        if (StringUtils.isEmpty(channel) || channel.equals("-")) {
            channel = Depository.getInstance().get("channel");
        }
        Logger.debug("getChannel", channel);
        return channel;
    }

    static void setChannel(String channel) {
        SdkConfig.channel = channel;
        Depository.getInstance().put("channel", channel);
    }

    /**
     * No stored fallback: returns "-" until setUserNick is called.
     */
    static String getUserNick() {
        return userNick;
    }

    static void setUserNick(String usernick) {
        SdkConfig.userNick = usernick;
    }

    /**
     * Like getUserNick, returns "-" until set and is never written to Depository.
     */
    static String getUserId() {
        return userId;
    }

    static void setUserId(String userId) {
        SdkConfig.userId = userId;
    }

    static String getAppKey() {
        // Same reload rule as getChannel, reading the lowercase "appkey" entry that setAppKey
        // writes.
        if (StringUtils.isEmpty(appKey) || appKey.equals("-")) {
            appKey = Depository.getInstance().get("appkey");
        }
        Logger.debug("getAppkey", appKey);
        return appKey;
    }

    static void setAppKey(String appkey) {
        SdkConfig.appKey = appkey;
        Depository.getInstance().put("appkey", appkey);
    }

    static String getAppSecret() {
        // Reloads from the "appSecret" entry under the same empty-or-"-" rule.
        if (StringUtils.isEmpty(appSecret) || appSecret.equals("-")) {
            appSecret = Depository.getInstance().get("appSecret");
        }
        Logger.debug("getAppSecret", appKey);
        return appSecret;
    }

    static void setAppSecret(String appSecret) {
        SdkConfig.appSecret = appSecret;
        Depository.getInstance().put("appSecret", appSecret);
    }

    /**
     * Static device details; imei, imsi and appVersion start empty and are reloaded from
     * Depository on demand, while the other fields are only assigned by their setters.
     */
    static class DeviceInfo {
        private static String imei = "";
        private static String imsi = "";
        private static String cpu = "";
        private static String carrier = "";
        private static String deviceId = "";
        private static String deviceModel = "";
        private static String spare1 = "";
        private static String spare2 = "";
        private static String appVersion = "";
        private static String versionCode = "";
        private static String country = "";
        private static String language = "";
        private static String timezone = "";
        private static String resolution = "";
        private static String access = "";
        private static String accessSubType = "";
        private static String brand = "";
        private static String osVersion = "";

        static String getImei() {
            // Here an empty field means unset, unlike the "-" marker used by the outer class.
            if (StringUtils.isEmpty(imei)) {
                imei = Depository.getInstance().get("imei");
            }
            Logger.debug("getImei", imei);
            return imei;
        }

        /**
         * Keeps the field and the stored "imei" entry together; imsi and appVersion follow the
         * same pattern.
         */
        static void setImei(String imei) {
            DeviceInfo.imei = imei;
            Depository.getInstance().put("imei", imei);
        }

        static String getImsi() {
            if (StringUtils.isEmpty(imsi)) {
                imsi = Depository.getInstance().get("imsi");
            }
            Logger.debug("getImsi", imsi);
            return imsi;
        }

        static void setImsi(String imsi) {
            DeviceInfo.imsi = imsi;
            Depository.getInstance().put("imsi", imsi);
        }

        /**
         * Kept in memory only, like every setter after it except setAppVersion.
         */
        static void setCpu(String cpu) {
            DeviceInfo.cpu = cpu;
        }

        static void setCarrier(String carrier) {
            DeviceInfo.carrier = carrier;
        }

        static void setDeviceId(String deviceId) {
            DeviceInfo.deviceId = deviceId;
        }

        static void setDeviceModel(String deviceModel) {
            DeviceInfo.deviceModel = deviceModel;
        }

        static String getAppVersion() {
            if (StringUtils.isEmpty(appVersion)) {
                appVersion = Depository.getInstance().get("appVersion");
            }
            Logger.debug("getAppVersion", appVersion);
            return appVersion;
        }

        static void setAppVersion(String appVersion) {
            DeviceInfo.appVersion = appVersion;
            Depository.getInstance().put("appVersion", appVersion);
        }

        static void setVersionCode(String versionCode) {
            DeviceInfo.versionCode = versionCode;
        }

        static void setCountry(String country) {
            DeviceInfo.country = country;
        }

        static void setLanguage(String language) {
            DeviceInfo.language = language;
        }

        static void setTimezone(String timezone) {
            DeviceInfo.timezone = timezone;
        }

        static void setResolution(String resolution) {
            DeviceInfo.resolution = resolution;
        }

        static void setAccess(String access) {
            DeviceInfo.access = access;
        }

        static void setAccessSubType(String accessSubType) {
            DeviceInfo.accessSubType = accessSubType;
        }

        static void setBrand(String brand) {
            DeviceInfo.brand = brand;
        }

        static void setOsVersion(String version) {
            DeviceInfo.osVersion = version;
        }
    }

}
