/*
 * Runs on behalf of a PriceQueryCallback to repeat its price query, using the callback's
 * requestCode to choose between querying every price and one row, always for the activity's
 * current charge type.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class PriceQueryRetryRunnable implements Runnable {
    final PriceQueryCallback host;

    PriceQueryRetryRunnable(PriceQueryCallback host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // A negative requestCode refreshes every price; any other value refreshes only the single
        // row.
        if (host.requestCode < 0) {
            host.activity.queryAllPrices(host.activity.getChargeType());
        } else {
            host.activity.queryRowPrice(host.activity.getChargeType());
        }
    }
}
