/*
 * Background step of one ImageLoader.display call. It decodes from the stream cache. On a miss it
 * hands the URL to the DownloadManager singleton and leaves the result to the loader's callback.
 * On a hit it posts the bitmap only if the view's pending task still holds this URL.
 */
package com.taobao.wireless.android.util;

import android.graphics.Bitmap;

import com.taobao.wireless.android.net.DownloadManager;

/**
 * 加载bitmap的线程
 */
final class LoadImageThread extends Thread {
    final ImageLoader loader;
    final ImageLoader loaderRef;
    final ImageTask task;

    LoadImageThread(ImageLoader loader, ImageLoader loaderRef,
            ImageTask imageTask) {
        this.loader = loader;
        this.loaderRef = loaderRef;
        this.task = imageTask;
    }

    @Override
    public final void run() {
        final Bitmap bitmap = this.loaderRef.decodeBitmap(task.url);

        // A miss returns right after queuing the download and leaves the pending entry in place so
        // ImageLoaderCallback can find it.
        if (bitmap == null) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.setClient(this.loader.imageClient);
            downloadManager.load(task.url, this.loader.downloadCallback);
            return;
        }
        boolean isAlike = false;
        // The check and the removal share the lock that display and the callback use, so only one
        // of them consumes the task.
        synchronized (this.loader.pendingViews) {
            ImageTask imgTask = (ImageTask) this.loader.pendingViews
                    .get(task.view);
            if (imgTask != null) {
                if (imgTask.url != null && imgTask.url.equals(task.url)) {
                    isAlike = true;
                    this.loader.pendingViews.remove(task.view);
                }
            }
        }
        if (!isAlike) {
            return;
        }
        ImageLoader.handler.post(new SetBitmapOnUiRunnable(this, bitmap));
    }

}
