/*
 * Animation callback that schedules BannerToggleRunnable on OrderListActivity.uiHandler when its
 * animation ends, so the activity's toggleHintBanner runs three seconds later.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.animation.Animation;

/**
 * Toggles the hint banner 3000 ms after the animation ends, on the activity's uiHandler.
 */
final class BannerShownListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(final Animation animation) {
        // A new runnable is posted each time the animation ends.
        activity.uiHandler.postDelayed(new BannerToggleRunnable(this), 3000);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    BannerShownListener(final OrderListActivity act) {
        activity = act;
    }

    final OrderListActivity activity;
}
