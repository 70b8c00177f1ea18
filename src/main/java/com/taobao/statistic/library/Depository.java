/*
 * Stores string key-value pairs in a private SharedPreferences file through one lazily created
 * shared instance. setContext must be called before put or get do anything: without a context, put
 * is ignored and get returns an empty string. Values are turned into text with StringUtils.toText
 * before they are saved.
 */
package com.taobao.statistic.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.statistic.util.StringUtils;

import java.util.concurrent.locks.ReentrantLock;

public class Depository {
	private static Depository instance = null;
	private static ReentrantLock lock = new ReentrantLock();
	private Context context = null;

	/**
	 * 创建localStorage实例
	 * 
	 * @return Depository Localstorage实例
	 */
	public static Depository getInstance() {
		// The outer check skips the lock once the instance exists, and the inner check stops two
		// threads that both saw null from making two instances.
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new Depository();
				}
			} finally {
				lock.unlock();
			}
		}

		return instance;
	}

	/**
	 * 设置Android Context
	 * 
	 * @param cxt
	 *            Context实例
	 */
	public void setContext(Context cxt) {
		this.context = cxt;
	}

	/**
	 * 放置键值对
	 * 
	 * @param key
	 *            键名
	 * @param value
	 *            键值
	 */
	public void put(String key, Object value) {
		if (!StringUtils.isEmpty(key) && context != null) {
			SharedPreferences prefs = context.getSharedPreferences("usertrack_depository",
					Context.MODE_PRIVATE);

			if (prefs != null) {
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putString(key, StringUtils.toText(value));
					// commit writes synchronously, so the value is stored by the time put returns.
					editor.commit();
				}
			}
		}
	}

	/**
	 * 获得存储的键值
	 * 
	 * @param key
	 *            键名
	 * @return 键值
	 */
	public String get(String key) {
		String ret = "";
		if (!StringUtils.isEmpty(key) && context != null) {

			SharedPreferences prefs = context.getSharedPreferences("usertrack_depository",
					Context.MODE_PRIVATE);
			if (prefs != null) {
				// A missing key comes back as an empty string, the same result as having no
				// context.
				ret = prefs.getString(key, "");
			}
		}
		return ret;
	}

	/**
	 * 释放实例
	 */
	public void resetInstance() {
		// After this, the next getInstance call creates a fresh instance with no context set.
		instance = null;
	}
}
