/*
 * Turns an event into one delimited trace line and hands it to WriteDataHelper, writing the
 * current session first whenever its string differs from the last one written. Page class names
 * are mapped to registered page names before formatting. flush, commit and close only pass through
 * to WriteDataHelper.
 */
package com.taobao.statistic;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.ReentrantLock;

import com.taobao.statistic.translate.TraceLogTranslator;
import com.taobao.statistic.util.StringUtils;

/**
 * 把事件拼成trace写入WriteDataHelper。trace格式：
 * 时间||用户昵称||页面||事件ID||arg1||arg2||arg3||kvs
 */
class TraceWriter {
	private static TraceWriter instance = null;
	private static ReentrantLock lock = new ReentrantLock();

	// 上次写入的会话，会话变了要先写新的会话
	private String lastSession = null;

	static TraceWriter getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new TraceWriter();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	static void destroyInstance() {
		instance = null;
	}

	/**
	 * 页面为空时返回null；没有kvs时为"-"
	 */
	static String buildTrace(String page, int eventId, String arg1, String arg2,
			String arg3, String[] kvs) {
		if (StringUtils.isEmpty(page)) {
			return null;
		}
		// Example: kvs {"a=1","b=2"} become "a=1,b=2"; null or empty kvs become "-", and null args
		// appear as "null".
		String kv = kvs == null || kvs.length == 0 ? "-" : TextUtils.join(",", kvs);
		return NetworkTimestamp.getInstance().getFormattedTime() + "||"
				+ SdkConfig.getUserNick() + "||" + page + "||" + eventId + "||"
				+ arg1 + "||" + arg2 + "||" + arg3 + "||" + kv;
	}

	synchronized void write(String page, int eventId, String arg1, String arg2,
			String arg3, String[] kvs) {
		// An empty page maps to itself, so buildTrace returns null and the event is dropped below.
		String trace = buildTrace(ConfigManager.getInstance().mapPageName(page),
				eventId, arg1, arg2, arg3, kvs);
		String session = ConfigManager.getInstance().getSessionString();
		if (trace == null) {
			return;
		}
		try {
			// 没有会话时traces不会写入文件
			if (session != null && !session.equals(lastSession)) {
				WriteDataHelper.getInstance().writeSession(session.getBytes("UTF-8"), false);
				// Remembered only after the bytes are handed over, so a resetSession or nickname
				// change makes the next trace write the session again.
				lastSession = session;
			}
			WriteDataHelper.getInstance().writeTraces(trace.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// In debug the translated trace is logged and counted as completed.
		if (SdkConfig.isDebug()) {
			Logger.debug("Trace", TraceLogTranslator.translate(trace));
			TimingStats.getInstance().increaseDoComplete();
		}
	}

	void flush(boolean isJoin) {
		WriteDataHelper.getInstance().flush(isJoin);
	}

	// 立即写入缓存的数据
	void commit() {
		flush(false);
	}

	/**
	 * 下次flush时重新启动写线程
	 */
	void close() {
		WriteDataHelper.getInstance().resetThread();
	}
}
