/*
 * Deferred task posted after the order list is shown. It asks the activity to check whether the
 * charge is done.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class OrderListLoadRunnable implements Runnable {
    @Override
    public final void run() {
        parent.activity.checkChargeDone();
    }

    OrderListLoadRunnable(final OrderListResponseHandler p) {
        parent = p;
    }

    final OrderListResponseHandler parent;
}
