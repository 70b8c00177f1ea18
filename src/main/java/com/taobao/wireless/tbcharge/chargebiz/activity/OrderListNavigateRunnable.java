package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;

/**
 * Opens the order list through the activity of the create-order callback.
 */
final class OrderListNavigateRunnable implements Runnable {
    @Override
    public final void run() {
        final Intent intent = new Intent();
        intent.setClass(callback.activity.getApplicationContext(), OrderListActivity.class);
        callback.activity.startActivity(intent);
    }

    OrderListNavigateRunnable(final CreateOrderCallback p) {
        callback = p;
    }

    final CreateOrderCallback callback;
}
