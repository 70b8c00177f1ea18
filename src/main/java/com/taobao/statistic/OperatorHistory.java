/*
 * Keeps a bounded list of recent events as comma-joined strings in a lazily created singleton,
 * read back as one joined history.
 */
package com.taobao.statistic;

import java.util.concurrent.locks.ReentrantLock;

import com.taobao.statistic.library.ActionList;

/**
 * 最近的操作记录，崩溃时随崩溃事件一起提交
 */
class OperatorHistory {
	private static OperatorHistory instance = null;
	private static ReentrantLock lock = new ReentrantLock();

	private ActionList actions = new ActionList();

	private OperatorHistory() {
		// 文本上限默认为-1，即不限长度；这里限为4096
		actions.setMaxTextSize(4096);
		// Up to 30 entries are held, while getHistory asks ActionList for only 20 of them joined
		// with ";".
		actions.setMaxListSize(30);
	}

	static OperatorHistory getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new OperatorHistory();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	synchronized void record(String page, int eventId, String arg1, String arg2,
			String arg3, String... kvs) {
		// kvs are not recorded; example: page Home, event 2101, args a, b, null gives
		// "Home,2101,a,b,null".
		actions.add(page + "," + eventId + "," + arg1 + "," + arg2 + "," + arg3);
	}

	synchronized void clear() {
		actions.clear();
	}

	synchronized String getHistory() {
		return actions.joinRecent(20, ";");
	}
}
