/*
 * Installs an uncaught exception handler for the whole process. On a crash it records an event,
 * shuts the statistics SDK down and shows a toast, then either schedules a relaunch of the main
 * activity or kills the process. init must run first: it stores the context, restart intent and
 * timing, and registers this singleton. Two private SharedPreferences files carry state across
 * process deaths. One is a crash switch, set during a crash and checked by the next init, which
 * then flushes pending traces and clears it. The other is a counter that caps consecutive
 * automatic restarts at maxRestartCount.
 */
package com.taobao.statistic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.statistic.util.Md5Utils;
import com.taobao.statistic.util.StringUtils;

/**
 * 处理未捕获异常的类
 */
class CrashHandler
    implements Thread.UncaughtExceptionHandler {
    /**
     * 回调接口，让外部拿到crash信息
     */
    private TBS.OnCrashCaughtListener crashListener = null;

    /**
     * 保存应用的context
     */
    private Context context = null;

    /**
     * 应用最大可以重启次数
     */
    private int maxRestartCount = 0;

    /**
     * 应用重启所使用的pendingintent
     */
    private PendingIntent restartIntent = null;

    /**
     * 错误提示消息的显示时间
     */
    private int toastDuration = 2000;

    /**
     * 当前应用重启的延迟
     */
    private int restartDelay = 2000;

    /**
     * 应用崩溃之后的提示语
     */
    private String crashToastText = "程序开个小差，正在重新启动";

    /**
     * 应用崩溃之后的提示语，如果在使用过程中没有重启操作的调用
     */
    private String exitToastText = "程序开个小差，正在退出";

    /**
     * 是否设置了自定义提示
     */
    private boolean hasCustomToast = false;

    /**
     * 单例
     */
    private static CrashHandler instance = new CrashHandler();

    /**
     * 私有化构造方法
     */
    private CrashHandler() {
    }

    /**
     * The listener is called in uncaughtException after TBS.uninit and before the toast. A null
     * listener skips the callback, and it can be set independently of init.
     */
    void setCrashListener(TBS.OnCrashCaughtListener listener) {
        crashListener = listener;
    }

    /**
     * 返回类的唯一实例
     *
     * @return 返回的唯一实例
     */
    static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 初始化应用崩溃监听
     *
     * @param applicationContext    应用的context
     * @param mainActivity          应用的第一个启动页面
     * @param errorToastDuration    错误提示语的显示时间
     * @param appRestartDelay       应用重新启动的延迟
     * @param toastText             应用崩溃的提示语
     * @param maxRestartTimes       应用最大重启次数
     */
    CrashHandler init(Context applicationContext, Activity mainActivity,
        int errorToastDuration, int appRestartDelay, String toastText, int maxRestartTimes) {
        // The toast, the restart and both preference-backed values all need a non-null context.
        // With null, each is skipped and a crash simply kills the process.
        context = applicationContext;
        // Non-positive values leave maxRestartCount at 0. The counter read in restartOrExit is
        // never below 0, so no restart happens.
        if(maxRestartTimes > 0)
            maxRestartCount = maxRestartTimes;

        //初始化MainActivity的参数
        if (context != null && mainActivity != null) {
            // Copies the main activity's intent into an immutable PendingIntent for the restart
            // alarm. Without a main activity restartIntent stays null, and every crash ends in
            // killProcess.
            restartIntent = PendingIntent.getActivity(mainActivity.getBaseContext(), 0,
                    new Intent(mainActivity.getIntent()),
                    PendingIntent.FLAG_IMMUTABLE);
        }

        //应用回调参数
        if(errorToastDuration >=0 )
            toastDuration = errorToastDuration;
        // As with the toast duration just above, a negative value keeps the 2000 ms default and 0
        // is accepted.
        if(appRestartDelay >= 0)
            restartDelay = appRestartDelay;
        // A custom text replaces the restart text. Through hasCustomToast it is shown even when
        // there is no restart intent.
        if(!StringUtils.isEmpty(toastText)) {
            crashToastText = toastText;
            hasCustomToast = true;
        }

        // A switch still on means the previous process died in uncaughtException. Pending traces
        // are flushed now, and the switch is cleared so this happens once per crash.
        if(CrashHandler.getInstance().isCrashSwitchOn(applicationContext)) {
            Logger.debug("CrashHandler", "Start to flush trace then upload after application restart.");
            StatisticManager.getInstance().flush();
            CrashHandler.getInstance().turnCrashSwitchOff(applicationContext);
        }

        // Replaces the existing default handler without keeping a reference, so that earlier
        // handler is no longer called.
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    /**
     * 当某个线程发生了未捕获异常时调用
     *
     * @param thread 发生异常的线程
     * @param ex     异常内容
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The switch is committed before anything can end the process. The crash event is
        // committed before TBS.uninit tears the SDK down.
        turnCrashSwitchOn(context);
        reportCrash(ex);
        if (SdkConfig.isUncaughtTraceEnabled()) {
            ex.printStackTrace();
        }
        TBS.uninit();
        Logger.debug("CrashHandler", "Uninit Complete");
        if (this.crashListener != null) {
            this.crashListener.OnCrashCaught();
        }
        showErrorToast();
        try {
            // Blocks the crashing thread for toastDuration ms so the toast, running on its own
            // looper thread, stays visible before the process ends.
            Thread.sleep(toastDuration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        restartOrExit();
    }

    /**
     * 弹出错误提示消息
     */
    private void showErrorToast() {
        if (context != null) {
            Logger.debug("CrashHandler", "Show Error Toast");
            // A custom text is always used. Otherwise the restart text appears only when a restart
            // intent exists, and the exit text appears otherwise.
            final String toastContent = hasCustomToast? crashToastText :
                    (restartIntent != null? crashToastText : exitToastText);
            // Toast.makeText needs a Looper on the calling thread, so a new thread prepares one
            // and keeps looping until the process ends.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    if(context != null) {
                        try {
                            Toast.makeText(context, toastContent, Toast.LENGTH_LONG).show();
                        } catch(Exception e) { }
                    }
                    Looper.loop();
                }
            };
            thread.start();
        }
    }

    /**
     * 上报crash
     * @param ex    抛出的异常
     */
    private void reportCrash(Throwable ex) {
        if (ex == null) {
            return;
        }

        Logger.debug("uncaughtException", "ex isn't null.");
        // Stack frames and the exception label come from the cause when there is one. The trace
        // text still starts with the outer exception's toString.
        Throwable cause = ex.getCause();
        if (cause == null) {
            cause = ex;
        }
        if (cause == null) {
            return;
        }
        StackTraceElement[] stes = cause.getStackTrace();
        if (stes.length <= 0) {
            return;
        }
        //获取整个异常堆栈信息
        String stackTrace = ex.toString();
        for (StackTraceElement ste : stes) {
            stackTrace += "++" + ste.toString();
        }

        //获取异常堆栈中第一个事件信息，即：异常发生的方法、事件
        StackTraceElement ste = stes[0];
        if (ste != null) {
            Logger.debug("uncaughtException", "ste isn't null.");
            String exception = cause.toString();
            // The label is the text after the first "}:" when present; otherwise it is the part
            // before the first ":". For example, "java.lang.IllegalStateException: bad state"
            // gives "java.lang.IllegalStateException".
            int index = exception.indexOf("}:");
            if(index > 0) {
                exception = exception.substring(index + 2).trim();
            } else {
                index = exception.indexOf(":");
                if(index > 0) {
                    //截取异常类型信息
                    exception = exception.substring(0, index);
                }
            }
            //判断整个异常堆栈长度，超过了就截取
            if (stackTrace.length() > 8500) {
                // Caps the trace at 8499 characters before hashing, so traces that differ only
                // beyond that point get the same md5.
                stackTrace = stackTrace.substring(0, 8499);
            }
            String md5 = Md5Utils.md5(stackTrace);

            //把OperatorHistory记录下并存入;
            String operatorHistory = OperatorHistory.getInstance().getHistory();
            String[] keyValues = new String[]{"StackTrace=====>" + stackTrace, "OperatorHistory=====>" + operatorHistory};
            // Commits event id 1 under page "CrashHandler". The md5 and label are arguments, and
            // the full trace and operator history are sent as key-value strings.
            TBS.Ext.commitEvent("CrashHandler", 1, md5, exception, null, keyValues);

            //打Log
            if (SdkConfig.isDebug()) {
                Logger.debug("CrashInfo", String.format("md5:%s\nexception:%s\nstacktrace:%s\noperatorhistory:%s\n", md5, exception, stackTrace, operatorHistory));
            }
        } else {
            Logger.debug("uncaughtException", "ste is null.");
        }
    }

    private void restartOrExit() {
        if (restartIntent != null && context != null) {
            // The count is read before it is incremented. With maxRestartCount 2, the first and
            // second consecutive crashes restart, and the third resets the counter to 0 and exits.
            int restartedCount = incrementRestartCount(context);
            if (restartedCount < maxRestartCount) {
                //重启应用
                AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The RTC alarm fires restartDelay ms from now by wall clock. The process exits
                // right away, leaving the alarm to relaunch the activity in a new process.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + restartDelay, restartIntent);
                System.exit(1);
            } else { //退出应用
                resetRestartCount(context);
                System.exit(1);
            }
        } else {
            Logger.debug("CrashHandler", "OnCrashCaught false");
            //退出应用
            android.os.Process.killProcess(android.os.Process.myPid());
            Logger.debug("CrashHandler", "exit");
            System.exit(1);
        }
    }

    /**
     * 递增重启次数
     * @param context   应用的context
     * @return          递增之前的重启次数，context为空时返回-1
     */
    private int incrementRestartCount(Context context) {
        // Returns -1 for a null context. commit writes synchronously, which matters because the
        // process exits right after.
        int restartCount = -1;
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "crashrestartcount", Context.MODE_PRIVATE);
            restartCount = prefs.getInt("usertrackstartedcount", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("usertrackstartedcount", restartCount + 1);
            editor.commit();
        }
        return restartCount;
    }

    /**
     * 重置重启次数
     * @param context   应用的context
     */
    private void resetRestartCount(Context context) {
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "crashrestartcount", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("usertrackstartedcount", 0);
            editor.commit();
        }
    }

    /**
     * 设置在ApplicationCrash之后，重启了应用
     * @param context   应用的context
     */
    private void turnCrashSwitchOn(Context context) {
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "crashrestartswitch", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("usertrackcrashswitch", 1);
            editor.commit();
            Logger.debug("CrashHandler", "crashSwitchOn.");
        }
    }

    /**
     * 设置在ApplicationCrash之后，没有重启应用
     * @param context   应用的context
     */
    private void turnCrashSwitchOff(Context context) {
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "crashrestartswitch", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("usertrackcrashswitch", 0);
            editor.commit();
            Logger.debug("CrashHandler", "crashSwitchOff.");
        }
    }

    /**
     * 判断是否在ApplicationCrash之后，重启了应用
     * @param context   应用的context
     * @return          true:重启了应用，false:没有重启应用或策略没有应生效
     */
    private boolean isCrashSwitchOn(Context context) {
        boolean result = false;
        if(context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "crashrestartswitch", Context.MODE_PRIVATE);
            // Only the value 1 counts as on; a missing key reads as 0.
            int flag = prefs.getInt("usertrackcrashswitch", 0);
            if(flag == 1)
                result = true;
        }
        return result;
    }
}
