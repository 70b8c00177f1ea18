package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;

/**
 * Opens the order list. The field named activity holds the callback, whose own activity field
 * starts the screen.
 */
final class OrderListNavigateRunnable implements Runnable {
    @Override
    public final void run() {
        final Intent intent = new Intent();
        intent.setClass(activity.activity.getApplicationContext(), OrderListActivity.class);
        activity.activity.startActivity(intent);
    }

    OrderListNavigateRunnable(final CreateOrderCallback p) {
        activity = p;
    }

    final CreateOrderCallback activity;
}
