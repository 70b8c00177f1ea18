/*
 * UI-thread step posted by ImageLoaderCallback after a finished download. It applies the decoded
 * bitmap to the task's view the same way SetBitmapOnUiRunnable does. When decoding returned null
 * it does nothing, so the failure resource is not shown in that case.
 */
package com.taobao.wireless.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class SetBitmapRunnable implements Runnable {
    final ImageLoaderCallback parent;

    final ImageTask task;

    final Bitmap bitmap;

    SetBitmapRunnable(ImageLoaderCallback parent, ImageTask task,
            Bitmap bitmap) {
        this.parent = parent;
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (bitmap != null) {
            if (DisplayType.RESOURCE_IMG.equals(task.displayType))
                task.view.setImageBitmap(bitmap);
            else
                task.view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
