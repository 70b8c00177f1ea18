/*
 * Animation listener reached through EmptyConfirmClickListener and its parent
 * OrderListResponseHandler. When the slide-out ends, it opens WelcomeActivity and closes the
 * order-list activity.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.taobao.wireless.tbcharge.WelcomeActivity;

final class EmptyConfirmAnimListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(final Animation animation) {
        final Intent intent = new Intent();
        intent.setClass(parent.parent.activity.getApplicationContext(), WelcomeActivity.class);
        // If WelcomeActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        parent.parent.activity.startActivity(intent);
        parent.parent.activity.finish();
    }

    /**
     * Start and repeat need no action.
     */
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    EmptyConfirmAnimListener(final EmptyConfirmClickListener p) {
        parent = p;
    }

    final EmptyConfirmClickListener parent;
}
