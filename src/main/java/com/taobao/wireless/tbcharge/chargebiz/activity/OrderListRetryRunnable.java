/*
 * Retry action for a failed order-list request. It requests the order list again from the
 * activity.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class OrderListRetryRunnable implements Runnable {
    @Override
    public final void run() {
        parent.activity.requestOrderList();
    }

    OrderListRetryRunnable(final OrderListResponseHandler p) {
        parent = p;
    }

    final OrderListResponseHandler parent;
}
