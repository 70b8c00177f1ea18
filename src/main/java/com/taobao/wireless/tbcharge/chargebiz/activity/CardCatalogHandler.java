/*
 * Handler for GameFirstChargeActivity that turns the catalog load's messages into screen updates:
 * 1 hides loading and refreshes the adapter, 2 hides loading and may offer a retry.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.os.Handler;
import android.os.Message;

import com.taobao.wireless.tbcharge.R;

final class CardCatalogHandler extends Handler {
    final GameFirstChargeActivity activity;

    CardCatalogHandler(GameFirstChargeActivity activity) {
        this.activity = activity;
    }

    /**
     * This overrides dispatchMessage, so messages 1 (loaded) and 2 (failed) bypass handleMessage.
     * The retry prompt appears only when the list is empty; a list that already shows data keeps
     * it.
     */
    @Override
    public final void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            activity.hideLoading();
            activity.updateAdapter();
        } else if (msg.what == 2) {
            activity.hideLoading();
            if (activity.listView.getCount() == 0) {
                activity.showConfirm(activity.getResources().getText(R.string.network_error_retry_msg),
                        new RetryLoadTask(this));
            }
        } else {
            // Other message codes keep Handler's default dispatch.
            super.dispatchMessage(msg);
        }
    }
}
