/*
 * UI-thread step posted by ImageLoaderCallback when a download ends in error. It shows the task's
 * failure resource as image or background, and leaves the view as is when that id is -1.
 */
package com.taobao.wireless.android.util;

final class SetResourceRunnable implements Runnable {
    final ImageLoaderCallback parent;

    final ImageTask task;

    SetResourceRunnable(ImageLoaderCallback parent, ImageTask task) {
        this.parent = parent;
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.displayResId != -1) {
            if (DisplayType.RESOURCE_IMG.equals(task.displayType))
                task.view.setImageResource(task.displayResId);
            else
                task.view.setBackgroundResource(task.displayResId);
        }
    }
}
