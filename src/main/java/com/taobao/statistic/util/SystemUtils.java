/*
 * Gathers device facts: CPU name from /proc/cpuinfo, SDK level through reflection, whether a named
 * service is running, and whether su can be run. The file, reflection and process readers catch
 * their own failures and return an empty or default result instead of throwing.
 */
package com.taobao.statistic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class SystemUtils {

	/**
	 * Reads the first line of /proc/cpuinfo and returns the text after its colon.
	 */
	public static String getCpuName() {
		String cpuInfoPath = "/proc/cpuinfo";
		// Starts empty, so a failed open or read yields an empty name.
		String firstLine = "";

		try {
			FileReader fr = new FileReader(cpuInfoPath);
			if (fr != null) {
				try {
					BufferedReader reader = new BufferedReader(fr, 1024);
					// Only the first line is read; readLine returns null on an empty file, which
					// leaves the name empty.
					firstLine = reader.readLine();
					reader.close();
					fr.close();
				} catch (IOException e) {
					Log.e("Could not read from file /proc/cpuinfo",
							e.toString());
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("BaseParameter-Could not open file /proc/cpuinfo",
					e.toString());
		}

		String CPUName = "";
		if (firstLine != null) {
			// Without a colon, indexOf gives -1, so pos is 0 and the whole trimmed line is
			// returned.
			int pos = firstLine.indexOf(':') + 1;
			CPUName = firstLine.substring(pos).trim();
		}
		return CPUName;
	}

	/**
	 * Reads SDK_INT through reflection, falls back to parsing the SDK string field, and returns 2
	 * if both fail.
	 */
	public static int getSdkVersion() {
		int nSDKVersionID = android.os.Build.VERSION_CODES.BASE_1_1;
		try {
			// Read by reflection so the code also runs where the field is absent; there the older
			// SDK string field is parsed instead.
			nSDKVersionID = android.os.Build.VERSION.class.getField("SDK_INT")
					.getInt(null);
		} catch (Exception e) {
			try {
				nSDKVersionID = Integer.parseInt((String) android.os.Build.VERSION.class
						.getField("SDK").get(null));
			} catch (Exception e2) {
				nSDKVersionID = android.os.Build.VERSION_CODES.BASE_1_1;// 强制当做android 1.1来处理
			}
		}
		return nSDKVersionID;
	}

	public static boolean isServiceRunning(Context ctx, String serviceName) {

		// A null context returns false before any system service is touched.
		if (ctx == null) {
			return false;
		}

		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are checked, so a service beyond that count reports false.
		List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(30);

		for (ActivityManager.RunningServiceInfo info : services) {
			// Compared exactly, so serviceName must be the fully qualified class name.
			if (info.service.getClassName().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs su and writes shell commands to it; any exit code other than 255 counts as rooted. An
	 * IOException, such as su being absent, or an interrupt returns false.
	 */
	public static boolean isDeviceRooted() {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			DataOutputStream out = new DataOutputStream(process.getOutputStream());
			// The result depends only on su's exit code, not on whether this echo's write
			// succeeds.
			out.writeBytes("echo \"Do I have root?\" >/system/sd/temporary.txt\n");
			out.writeBytes("exit\n");
			out.flush();
			try {
				int result = process.waitFor();
				if (255 != result) {
					return true;
				}
				return false;
			} catch (InterruptedException e) {
			}
		} catch (IOException e) {
			return false;
		}

		return false;
	}

}
