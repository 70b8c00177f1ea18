package com.taobao.statistic;

/**
 * Every message is prefixed with "TBStatistic : ". debug, warn and error log only while
 * debugEnabled is true, which is the default; verbose always logs.
 */
public class Logger extends com.taobao.statistic.library.Logger {
    private static boolean debugEnabled = true;

    static boolean isDebug() {
        return debugEnabled;
    }

    static void setDebug(boolean debug) {
        Logger.debugEnabled = debug;
    }

    private static void logWithLevel(int logLevel, String tag, String msg) {
        String logMsg = "TBStatistic : " + msg;
        log(logLevel, tag, logMsg);
    }

    public static void verbose(String tag, String msg) {
        logWithLevel(1, tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            logWithLevel(3, tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) {
            logWithLevel(4, tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            logWithLevel(5, tag, msg);
        }
    }
}
