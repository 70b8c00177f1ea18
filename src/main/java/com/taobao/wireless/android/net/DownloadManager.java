/*
 * Fetches a URL synchronously through one shared, replaceable HttpClientApi and reports the
 * outcome to a listener.
 */
package com.taobao.wireless.android.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide singleton. Loads a URL on the caller's thread with the client set by setClient.
 */
public final class DownloadManager {

	private static final DownloadManager instance = new DownloadManager();

	/**
	 * Null until setClient is called; a load before then throws a NullPointerException inside the
	 * try, which is logged and reported as error.
	 */
	private HttpClientApi client;

	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * Sets the client the following loads fetch with.
	 */
	public void setClient(HttpClientApi client) {
		this.client = client;
	}

	/**
	 * Hands the body to onDataReady first, then reports finished; no body or an exception reports
	 * error.
	 */
	public void load(String url, DownloadListener listener) {
		InputStream in = null;
		try {
			in = client.get(url);
		} catch (Exception e) {
			Log.e("download", "Exception ", e);
		}
		if (in == null) {
			listener.onStatusChanged(url, DownloadStatus.error);
			return;
		}
		listener.onDataReady(url, in);
		// The stream is closed here, after onDataReady, and a failing close is ignored so finished
		// is still reported.
		try {
			in.close();
		} catch (IOException e) {
		}
		listener.onStatusChanged(url, DownloadStatus.finished);
	}
}
