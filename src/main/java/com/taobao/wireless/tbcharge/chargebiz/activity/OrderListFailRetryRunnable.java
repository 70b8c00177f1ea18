/*
 * Retry action used when the order-list reply holds no trades. It requests the order list again.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class OrderListFailRetryRunnable implements Runnable {
    @Override
    public final void run() {
        parent.activity.requestOrderList();
    }

    OrderListFailRetryRunnable(final OrderListResponseHandler p) {
        parent = p;
    }

    final OrderListResponseHandler parent;
}
