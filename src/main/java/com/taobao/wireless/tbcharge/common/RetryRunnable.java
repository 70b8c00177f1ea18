/*
 * Retry action for the network error confirm, which runs the recommendation fetch again on the
 * callback's activity.
 */
package com.taobao.wireless.tbcharge.common;

final class RetryRunnable implements Runnable {
    
    final RecommendCallback callback;
    
    RetryRunnable(RecommendCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        this.callback.activity.fetchRecommendations();
    }
    
}
