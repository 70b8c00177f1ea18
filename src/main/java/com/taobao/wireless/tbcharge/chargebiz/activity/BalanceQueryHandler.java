/*
 * Handler for the balance-query screen. On message 1 it stops the activity's content observer and
 * switches the screen to a notice that the result will arrive by text message, with a title shown
 * and the charge button hidden.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BalanceQueryHandler extends Handler {
    @Override
    public final void dispatchMessage(final Message msg) {
        // Any other message code is ignored.
        if (msg.what != 1) {
            return;
        }

        // Unregistering first keeps the observer from calling back after this point.
        activity.getContentResolver().unregisterContentObserver(activity.observer);

        activity.resultView.setText("查询结果将通过短信方式发送，请注意查收。");
        activity.resultView.setVisibility(View.VISIBLE);

        activity.titleView.setText("温馨提示");
        activity.titleView.setVisibility(View.VISIBLE);

        activity.chargeButton.setVisibility(View.GONE);
    }

    BalanceQueryHandler(final BalanceQueryActivity activity) {
        this.activity = activity;
    }

    final BalanceQueryActivity activity;
}
