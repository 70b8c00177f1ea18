/*
 * DownloadListener shared by one ImageLoader. onDataReady stores each downloaded stream in the
 * static StreamCache, and onStatusChanged then resolves every pending view waiting on that URL. On
 * finished it decodes again from the cache and posts the bitmap; on error it posts the task's
 * failure resource.
 */
package com.taobao.wireless.android.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.taobao.wireless.android.net.DownloadListener;
import com.taobao.wireless.android.net.DownloadStatus;

import java.io.InputStream;
import java.util.Enumeration;

final class ImageLoaderCallback implements DownloadListener {
	final ImageLoader loader;

	ImageLoaderCallback(ImageLoader loader) {
		this.loader = loader;
	}

	public final void onStatusChanged(String url, DownloadStatus status) {
		// Other statuses are ignored; only these two end states resolve tasks.
		if ((status == DownloadStatus.finished) || (status == DownloadStatus.error)) {
			synchronized (this.loader.pendingViews) {
				// Several views can wait on one URL; each matching task is removed and answered,
				// so a single download serves them all.
				Enumeration tasks = this.loader.pendingViews.elements();
				while (tasks.hasMoreElements()) {
					ImageTask task = (ImageTask) tasks.nextElement();
					if ((url == null) || (!url.equals(task.url))) {
						continue;
					}
					this.loader.pendingViews.remove(task.view);
					if (status == DownloadStatus.finished) {
						// Decoding runs on the calling thread; a null result, such as after a
						// failed cache write, makes SetBitmapRunnable leave the view unchanged.
						Bitmap bitmap = this.loader.decodeBitmap(url);
						ImageLoader.handler.post(new SetBitmapRunnable(this, task, bitmap));
						continue;
					}
					if (status != DownloadStatus.error) {
						continue;
					}
					ImageLoader.handler.post(new SetResourceRunnable(this, task));
				}
			}
		}
	}

	public final void onDataReady(String url, InputStream inputStream) {
		try {
			if ((ImageLoader.cacheStore != null) && (url != null) && (inputStream != null))
				ImageLoader.cacheStore.put(url, inputStream);
		} catch (Exception e) {
			Log.e("ImageDownloader", "Exception", e);
		}
	}
}
