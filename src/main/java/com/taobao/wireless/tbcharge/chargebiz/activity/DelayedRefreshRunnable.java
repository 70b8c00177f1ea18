package com.taobao.wireless.tbcharge.chargebiz.activity;

/**
 * Toggles the banner. It reaches the activity through the listener that posted it.
 */
final class DelayedRefreshRunnable implements Runnable {
    @Override
    public final void run() {
        parent.activity.toggleHintBanner();
    }

    DelayedRefreshRunnable(final DelayedRefreshAnimListener p) {
        parent = p;
    }

    final DelayedRefreshAnimListener parent;
}
