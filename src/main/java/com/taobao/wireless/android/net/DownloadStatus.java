/*
 * The two outcomes of DownloadManager.load: finished after the body was delivered, error
 * otherwise.
 */
package com.taobao.wireless.android.net;

/**
 * The states a DownloadManager load reports to its listener.
 */
public enum DownloadStatus {
	finished, error
}
