/*
 * UI-thread step posted by LoadImageThread after a stream-cache hit. It puts the bitmap into the
 * task's view as content, or for BACKGROUND_IMG as a background drawable; a null bitmap leaves the
 * view unchanged.
 */
package com.taobao.wireless.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class SetBitmapOnUiRunnable implements Runnable {
     final LoadImageThread thread;
	 final Bitmap bitmap;

	 SetBitmapOnUiRunnable(LoadImageThread thread, Bitmap bitmap) {
		this.thread = thread;
		this.bitmap = bitmap;
	}

	 public final void run() {
		if (bitmap != null)
			if (DisplayType.RESOURCE_IMG.equals(thread.task.displayType))
				thread.task.view.setImageBitmap(bitmap);
			else
				thread.task.view.setBackgroundDrawable(new BitmapDrawable(bitmap));
	}
}
