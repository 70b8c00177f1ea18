/*
 * Value object that ties one display request's URL to its ImageView, display mode and failure
 * resource; it is stored in pendingViews and compared by URL to decide whether a result still
 * applies.
 */
package com.taobao.wireless.android.util;

import android.widget.ImageView;

/**
 * 加载图片任务
 */
final class ImageTask {
    protected ImageLoader loader;

    protected String url;

    protected ImageView view;

    protected DisplayType displayType;

    /**
     * -1 means the view is left unchanged on failure, which SetResourceRunnable checks.
     */
    protected int displayResId = -1;

    public ImageTask(ImageLoader loader, String url, ImageView imageView,
            int displayResId, DisplayType displayType) {
        this.loader = loader;
        this.url = url;
        this.view = imageView;
        this.displayType = displayType;
        this.displayResId = displayResId;
    }
}
