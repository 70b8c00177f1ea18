/*
 * Pay-button listener for one order row. It reads the order and trade numbers from the
 * OrderListItemView held in the button's tag and resets the activity's payCallback to track that
 * trade number. It then starts payment through a new PayManager with the current account's session
 * and user name.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.chargebiz.view.OrderListItemView;
import com.taobao.wireless.tbcharge.pay.PayManager;

import java.util.ArrayList;

final class PayOrderClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        // When bannerState is 1, taps are ignored and nothing is recorded or paid.
        if (activity.bannerState == 1) {
            return;
        }

        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "PayOrder");

        final PayManager payManager = new PayManager(activity);

        final AccountManager account = AccountManager.getInstance(activity);

        // Earlier items are cleared, so the callback tracks only this order.
        activity.payCallback.clearChargeItems();

        final ArrayList<String> orderIds = new ArrayList<String>();
        // The tag must hold an OrderListItemView carrying the order and trade numbers.
        orderIds.add(((OrderListItemView) v.getTag()).getOrderId());

        final ArrayList<String> tradeIds = new ArrayList<String>();
        tradeIds.add(((OrderListItemView) v.getTag()).getTradeNo());

        // payCallback tracks the trade number, not the order number.
        activity.payCallback.addChargeItem(((OrderListItemView) v.getTag()).getTradeNo());

        // activity.payCallback is passed as the last argument. The local PayManager only starts the
        // call.
        payManager.pay(orderIds, tradeIds,
                account.sessionId, account.getUserName(),
                "taobao", activity.payCallback);
    }

    PayOrderClickListener(final OrderListActivity activity) {
        this.activity = activity;
    }

    final OrderListActivity activity;
}
