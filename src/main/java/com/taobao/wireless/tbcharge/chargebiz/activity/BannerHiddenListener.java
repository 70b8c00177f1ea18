/*
 * Animation callback for OrderListActivity that sets bannerState to 2 once its animation ends; the
 * other two callbacks do nothing.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.animation.Animation;

/**
 * Passes the end of the hint animation on to the activity. Start and repeat are ignored.
 */
final class BannerHiddenListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Set only at the end, so bannerState keeps its earlier value while the animation runs.
        activity.bannerState = 2;
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    BannerHiddenListener(final OrderListActivity act) {
        activity = act;
    }

    final OrderListActivity activity;
}
