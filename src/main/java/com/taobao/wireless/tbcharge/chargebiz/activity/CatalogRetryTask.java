/*
 * Retry action after a failed catalog load; it re-issues the query through the callback's
 * activity.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class CatalogRetryTask implements Runnable {
	final CatalogCallback parent;

	CatalogRetryTask(CatalogCallback catalogCallback) {
		this.parent = catalogCallback;
	}

	public final void run() {
		parent.activity.queryEcardInfo();
	}
}
