/*
 * Turns successive cumulative byte snapshots into mobile and Wi-Fi counts. Both add methods share
 * one lastItem, so each delta is measured against the previous snapshot, whichever network that
 * snapshot was booked under. The delta is written into the counter named by the method that was
 * called. The getters return 0 for a null counter, though the constructor always creates both.
 */
package com.taobao.statistic.library.traffic;

public class TrafficCounters {

	private TrafficItem mobileCounter = null;
	private TrafficItem wifiCounter = null;

	private TrafficItem lastItem = null;

	public TrafficCounters() {
		mobileCounter = new TrafficItem();
		wifiCounter = new TrafficItem();
	}

	public long getMobileTotal() {
		return mobileCounter != null ? mobileCounter.getTotal() : 0;
	}

	public long getWifiTotal() {
		return wifiCounter != null ? wifiCounter.getTotal() : 0;
	}

	public long getMobileRx() {
		return mobileCounter != null ? mobileCounter.getRxBytes() : 0;
	}

	public long getMobileTx() {
		return mobileCounter != null ? mobileCounter.getTxBytes() : 0;
	}

	public long getWifiRx() {
		return wifiCounter != null ? wifiCounter.getRxBytes() : 0;
	}

	public long getWifiTx() {
		return wifiCounter != null ? wifiCounter.getTxBytes() : 0;
	}

	/**
	 * The first call after construction or reset only stores a baseline. Example: the last
	 * snapshot was rx 1000, tx 400 and the new one is rx 1500, tx 450. The mobile counter is set
	 * to rx 500, tx 50. If either delta is zero or negative, the counter is left unchanged, but
	 * lastItem still moves forward.
	 */
	public void addMobileTraffic(TrafficItem item) {
		if (item != null) {
			if (lastItem != null) {
				long rxdelta = item.getRxBytes() - lastItem.getRxBytes();
				long txdelta = item.getTxBytes() - lastItem.getTxBytes();
				if (txdelta > 0 && rxdelta > 0) {
					mobileCounter.setRxBytes(rxdelta);
					mobileCounter.setTxBytes(txdelta);
				}
			}
			lastItem = item;
		}
	}

	public void addWifiTraffic(TrafficItem item) {
		if (item != null) {
			if (lastItem != null) {
				long rxdelta = item.getRxBytes() - lastItem.getRxBytes();
				long txdelta = item.getTxBytes() - lastItem.getTxBytes();
				if (txdelta > 0 && rxdelta > 0) {
					wifiCounter.setRxBytes(rxdelta);
					wifiCounter.setTxBytes(txdelta);
				}
			}
			lastItem = item;
		}
	}

	/**
	 * Clearing lastItem means the next add call only records a baseline.
	 */
	public void reset() {
		if (mobileCounter != null) {
			mobileCounter.setRxBytes(0);
			mobileCounter.setTxBytes(0);
		}
		if (wifiCounter != null) {
			wifiCounter.setRxBytes(0);
			wifiCounter.setTxBytes(0);
		}
		lastItem = null;
	}
}
