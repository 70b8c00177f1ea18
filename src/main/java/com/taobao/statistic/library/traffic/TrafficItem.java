/*
 * A plain holder for one received and one sent byte count, both starting at zero. getTotal returns
 * their sum.
 */
package com.taobao.statistic.library.traffic;

public class TrafficItem {
	private long txBytes = 0;
	private long rxBytes = 0;

	public long getTxBytes() {
		return txBytes;
	}

	public void setTxBytes(long txBytes) {
		this.txBytes = txBytes;
	}

	public long getRxBytes() {
		return rxBytes;
	}

	public void setRxBytes(long rxBytes) {
		this.rxBytes = rxBytes;
	}
	
	public long getTotal(){
		return rxBytes+txBytes;
	}
}
