/*
 * Handles the order-list reply for OrderListActivity. Both outcomes first clear the activity's
 * pending request and hide the loading indicator. A failure or an empty trade list offers a retry.
 * Zero results shows an empty-state view whose button slides it away and returns to
 * WelcomeActivity. Otherwise it binds a new OrderListAdapter, shows the list and schedules
 * checkChargeDone 100 ms later.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.wireless.android.request.BizRequester;
import com.taobao.wireless.tbcharge.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderListResponseHandler extends BizRequester {
    @Override
    protected final void onFailure() {
        OrderListActivity.clearOrderRequest(activity);

        activity.hideLoading();
        activity.showConfirm(activity.getResources().getText(R.string.network_error_retry_msg), new OrderListRetryRunnable(this));
    }

    @Override
    protected final void onSuccess(final JSONObject json) {
        OrderListActivity.clearOrderRequest(activity);

        activity.hideLoading();

        // optInt gives 0 when total_results is missing, so a reply without it also shows the empty
        // state.
        if (0 == json.optInt("total_results")) {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.orderListView.setVisibility(View.GONE);
            ((TextView) activity.emptyView.findViewById(R.id.txt_message_title)).setText("暂时没有订单");
            ((TextView) activity.emptyView.findViewById(R.id.txt_message_content)).setText("现在就去充值吧");

            final Button button = (Button) activity.emptyView.findViewById(R.id.pay_result_ok);
            button.setText("立即充值");
            button.setOnClickListener(new EmptyConfirmClickListener(this));
            return;
        }

        final JSONArray items = json.optJSONArray("tradeList");
        // A nonzero total with no trade entries is treated like a network error and offers a
        // retry.
        if (items == null || items.length() == 0) {
            activity.showConfirm(activity.getResources().getText(R.string.network_error_retry_msg), new OrderListFailRetryRunnable(this));
            return;
        }

        // orderItems must be set before the adapter is attached, since the adapter reads it for
        // its count and rows.
        activity.orderItems = items;
        OrderListAdapter adapter = new OrderListAdapter(activity);
        activity.orderListView.setAdapter(adapter);
        System.out.println("mOrderJSONArray size is " + activity.orderItems.length() + " ListView size is " + activity.orderListView.getCount());

        activity.emptyView.setVisibility(View.GONE);
        activity.orderListView.setVisibility(View.VISIBLE);

        // The charge check runs 100 ms later on uiHandler, after the list has been bound and
        // shown.
        activity.uiHandler.postDelayed(new OrderListLoadRunnable(this), 100);
    }

    OrderListResponseHandler(final OrderListActivity activity) {
        this.activity = activity;
    }

    final OrderListActivity activity;
}
