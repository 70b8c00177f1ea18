/*
 * Asks ActivityManager about the app's foreground state. One method returns the top activity of
 * the most recent task. The other checks whether a running process whose name equals this package
 * is in the foreground.
 */
package com.taobao.statistic.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TaskUtils {

	public static ComponentName getTopActivity(Context context){
		
		// A null context gives null here but true in isAppInBackground, so missing data counts as
		// being in the background.
		if (context == null) {
			return null;
		}
		
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		if (activityManager != null) {
			List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager
					.getRunningTasks(1);
			if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
				return runningTaskInfoList.get(0).topActivity;
			}
		}
		return null;
	}
	public static boolean isAppInBackground(Context context) {

		if (context == null) {
			return true;
		}
		
		String myPkgName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);

		if (activityManager != null) {
			List<ActivityManager.RunningAppProcessInfo> appProcessInfo = activityManager
					.getRunningAppProcesses();

			if (appProcessInfo == null) {
				return true;
			}

			for (ActivityManager.RunningAppProcessInfo appInfo : appProcessInfo) {
				// A process counts only if its name equals the package name and it is foreground;
				// the first such process ends the search with false.
				if (appInfo.processName.equals(myPkgName)
						&& appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return false;
				}
			}
		}
		return true;
	}
}
