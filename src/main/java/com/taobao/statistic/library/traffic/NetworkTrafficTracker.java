/*
 * Counts this app's TCP traffic by network type. Each page start, page finish, reset or
 * connectivity change takes a snapshot of the cumulative byte counts for the configured uid. That
 * snapshot is booked under the network type last reported. Two sets of counters receive the
 * snapshots: this tracker's own set, which gets every event except page finish, and the
 * process-wide TrafficManager set, which gets every event. The uid stays 0 until setUid is called.
 */
package com.taobao.statistic.library.traffic;

import android.content.Context;

import com.taobao.statistic.library.connection.OnConnectionChangeListener;
import com.taobao.statistic.util.StringUtils;

import java.util.concurrent.locks.ReentrantLock;

public class NetworkTrafficTracker implements OnConnectionChangeListener {

	private static NetworkTrafficTracker instance = null;
	private static ReentrantLock lock = new ReentrantLock();

	private TrafficCounters trafficCounters = new TrafficCounters();

	/**
	 * Empty until the first onConnectionChange. While it is empty, updateTraffic ignores the
	 * snapshots from page start, page finish and reset.
	 */
	private String lastNetworkType = "";

	private int uid = 0;

	private NetworkTrafficTracker() {

	}

	/**
	 * A lazily created singleton, guarded by the lock. release clears it, so the next call builds
	 * a new tracker with zeroed counters.
	 */
	public static NetworkTrafficTracker getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new NetworkTrafficTracker();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void recordPageStart() {
		TrafficItem curItem = TrafficStatsReader.getUidTraffic(uid);
		// Passing false means this tracker's own counters see this snapshot as well as the shared
		// ones.
		updateTraffic(false, lastNetworkType, curItem);
	}

	public void onPageFinish() {
		recordPageFinish();
	}

	/**
	 * Passing true means only the shared TrafficManager counters receive this snapshot.
	 */
	public void recordPageFinish() {
		TrafficItem curItem = TrafficStatsReader.getUidTraffic(uid);
		updateTraffic(true, lastNetworkType, curItem);
	}

	public TrafficManager getTrafficManager() {
		return TrafficManager.getInstance();
	}

	/**
	 * Clears both counter sets, including their stored previous snapshot, and then takes a new
	 * baseline. The next event therefore measures from this point.
	 */
	public void resetTraffic() {
		trafficCounters.reset();
		TrafficManager.getInstance().getCounters().reset();
		TrafficItem curItem = TrafficStatsReader.getUidTraffic(uid);
		updateTraffic(false, lastNetworkType, curItem);
	}

	@Override
	public void onConnectionChange(Context context, String type, String extra) {
		TrafficItem curItem = TrafficStatsReader.getUidTraffic(uid);
		if (curItem != null) {
			// traffic up to the change is booked to the previous network type
			if (!StringUtils.isEmpty(lastNetworkType)) {
				updateTraffic(false, lastNetworkType, curItem);
			}else{
				// On the first change there is no earlier type, so the snapshot is booked under
				// the new type and acts only as a baseline.
				updateTraffic(false, type, curItem);
			}
		}

		// Updated after booking, so that traffic up to this moment is credited to the network that
		// was in use.
		lastNetworkType = type;

	}

	/**
	 * Drops both singletons. The next getInstance call on either class creates a fresh object
	 * whose counters start at zero.
	 */
	public void release(){
		instance = null;
		TrafficManager.getInstance().reset();
	}
	
	/**
	 * The type is matched exactly against "Wi-Fi", and any other non-empty type counts as mobile.
	 * When savePageTraffic is true, the local counters are skipped.
	 */
	private void updateTraffic(boolean savePageTraffic, String type,
			TrafficItem curItem) {
		if (curItem != null && !StringUtils.isEmpty(type)) {
			if (type.equals("Wi-Fi")) {
				if (!savePageTraffic) {
					trafficCounters.addWifiTraffic(curItem);
				}
				TrafficManager.getInstance().getCounters()
						.addWifiTraffic(curItem);
			} else {
				if (!savePageTraffic) {
					trafficCounters.addMobileTraffic(curItem);
				}
				TrafficManager.getInstance().getCounters()
						.addMobileTraffic(curItem);
			}

		}
	}

	public long getMobileTotal() {
		return trafficCounters.getMobileTotal();
	}

	public long getWifiTotal() {
		return trafficCounters.getWifiTotal();
	}

	public long getMobileRx() {
		return trafficCounters.getMobileRx();
	}

	public long getMobileTx() {
		return trafficCounters.getMobileTx();
	}

	public long getWifiRx() {
		return trafficCounters.getWifiRx();
	}

	public long getWifiTx() {
		return trafficCounters.getWifiTx();
	}

}
