/*
 * A process-wide singleton that holds the TrafficCounters fed by NetworkTrafficTracker on every
 * event, page finishes included, and reports their mobile and Wi-Fi figures. reset only drops the
 * instance. Any reference already held keeps its counts, while the next getInstance starts from
 * zero.
 */
package com.taobao.statistic.library.traffic;

import java.util.concurrent.locks.ReentrantLock;

public class TrafficManager {

	private static volatile TrafficManager instance = null;
	private static ReentrantLock lock = new ReentrantLock();

	private TrafficCounters counters = new TrafficCounters();

	private int counter = 0;

	private TrafficManager() {

	}

	public static TrafficManager getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new TrafficManager();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	/**
	 * Package-private, so only classes in this package can feed these counters.
	 */
	TrafficCounters getCounters() {
		return counters;
	}

	public void reset() {
		instance = null;
	}

	public long getMobileTotal() {
		return counters.getMobileTotal();
	}

	public long getWifiTotal() {
		return counters.getWifiTotal();
	}

	public long getMobileRx() {
		return counters.getMobileRx();
	}

	public long getMobileTx() {
		return counters.getMobileTx();
	}

	public long getWifiRx() {
		return counters.getWifiRx();
	}

	public long getWifiTx() {
		return counters.getWifiTx();
	}

}
