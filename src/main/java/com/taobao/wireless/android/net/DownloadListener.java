/*
 * Callback pair for DownloadManager.load. The stream passed to onDataReady is closed as soon as
 * that call returns, so it must be read there.
 */
package com.taobao.wireless.android.net;

import java.io.InputStream;

/**
 * Told by DownloadManager about one load: onDataReady with the body, then onStatusChanged.
 */
public interface DownloadListener {

	void onStatusChanged(String url, DownloadStatus status);

	void onDataReady(String url, InputStream in);
}
