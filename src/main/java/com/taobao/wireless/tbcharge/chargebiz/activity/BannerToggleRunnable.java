/*
 * Runnable posted by BannerShownListener that calls toggleHintBanner on the listener's activity
 * when the handler runs it.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * Toggles the banner. It reaches the activity through the listener that posted it.
 */
final class BannerToggleRunnable implements Runnable {
    @Override
    public final void run() {
        parent.activity.toggleHintBanner();
    }

    BannerToggleRunnable(final BannerShownListener p) {
        parent = p;
    }

    final BannerShownListener parent;
}
