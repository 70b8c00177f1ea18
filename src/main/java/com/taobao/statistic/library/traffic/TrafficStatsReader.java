/*
 * Reads the cumulative TCP bytes received and sent by one uid. On FROYO and later SDKs it calls
 * TrafficStats.getUidRxBytes and getUidTxBytes through reflection. On older SDKs it parses the
 * per-uid files under /proc/uid_stat. Every failure path produces 0, so an unreadable count looks
 * the same as no traffic. getUidTraffic combines both directions into one TrafficItem snapshot.
 */
package com.taobao.statistic.library.traffic;

import android.os.Build;
import android.util.Log;

import com.taobao.statistic.util.SystemUtils;
import com.taobao.statistic.util.ReflectUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TrafficStatsReader {

	/**
	 * Reads the whole stream in 1 KB chunks and decodes it with the default charset. On an
	 * IOException it logs the error and returns an empty string. It closes the stream in every
	 * case, so the caller's own close is a repeat.
	 */
	private static String readStream(FileInputStream inStream) {

		ByteArrayOutputStream bos = null;
		String content = "";
		try {
			bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = inStream.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			content = bos.toString();
		} catch (IOException e1) {
			Log.i("FileTest", e1.getMessage());
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return content;
	}

	/**
	 * Only a Long result is accepted. A null or non-Long result gives 0.
	 */
	private static long readUidRx(int uid) {

		Object obj = ReflectUtils.invokeStaticMethod("android.net.TrafficStats",
				"getUidRxBytes", new Object[] { uid }, int.class);
		if (obj != null && obj instanceof Long) {
			Long result = (Long) obj;
			// TrafficStats returns -1 when per-uid stats are unsupported. Mapping that to 0 keeps
			// a negative value out of the counts.
			if (result == -1) {
				result = Long.valueOf(0);
			}
			return result;
		}
		return 0;
	}

	private static long readUidTx(int uid) {

		Object obj = ReflectUtils.invokeStaticMethod("android.net.TrafficStats",
				"getUidTxBytes", new Object[] { uid }, int.class);
		if (obj != null && obj instanceof Long) {
			Long result = (Long) obj;
			if (result == -1) {
				result = Long.valueOf(0);
			}
			return result;
		}
		return 0;
	}

	/**
	 * Before FROYO, tcp_rcv holds a decimal count. If the file is missing, rx stays 0.
	 */
	public static long getTcpRx(int uid) {
		long rx = 0;
		if (SystemUtils.getSdkVersion() >= Build.VERSION_CODES.FROYO) {
			rx = readUidRx(uid);
		} else {
			FileInputStream inStream = null;
			try {
				String path = "/proc/uid_stat/" + uid + "/tcp_rcv";
				File file = new File(path);
				if (file.exists()) {
					inStream = new FileInputStream(file);
					String rxStr = readStream(inStream);
					// trim removes the trailing newline. An empty string from readStream throws
					// NumberFormatException, which is caught below, so rx stays 0.
					rx = Long.parseLong(rxStr.trim());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rx;
	}

	/**
	 * Mirrors getTcpRx, using tcp_snd and getUidTxBytes.
	 */
	public static long getTcpTx(int uid) {

		long tx = 0;
		if (SystemUtils.getSdkVersion() >= Build.VERSION_CODES.FROYO) {
			tx = readUidTx(uid);
		} else {
			FileInputStream inStream = null;
			try {
				String path = "/proc/uid_stat/" + uid + "/tcp_snd";
				File file = new File(path);
				if (file.exists()) {
					inStream = new FileInputStream(file);
					String txStr = readStream(inStream);
					tx = Long.parseLong(txStr.trim());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return tx;
	}

	/**
	 * Never returns null, and missing data shows up as zeros. Sent bytes are read before received
	 * bytes in two separate calls, so the pair is not one atomic reading.
	 */
	public static TrafficItem getUidTraffic(int uid) {

		TrafficItem item = new TrafficItem();
		item.setTxBytes(getTcpTx(uid));
		item.setRxBytes(getTcpRx(uid));
		return item;
	}

}
