package com.taobao.wireless.tbcharge.chargebiz.activity;

import com.taobao.wireless.android.net.BizRequest;

/**
 * Shows the spinner and sends the create-order request through a new callback.
 */
final class CreateOrderRunnable implements Runnable {
    @Override
    public final void run() {
        activity.showLoading();
        // Stored before execute, so the callback can find and clear orderTask when it
        // finishes.
        activity.orderTask = new CreateOrderCallback(activity);
        activity.orderTask.execute(request);
    }

    CreateOrderRunnable(final PhoneChargeBaseActivity act, final BizRequest request) {
        activity = act;
        this.request = request;
    }

    final PhoneChargeBaseActivity activity;
    final BizRequest request;
}
