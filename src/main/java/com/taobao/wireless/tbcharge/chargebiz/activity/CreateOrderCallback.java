/*
 * Receives the server reply to a create-order request started through the activity's orderTask.
 * Either outcome first clears orderTask and hides the loading indicator. On success it fills the
 * activity's payListener, createdOrders and orderIds from the reply's orderList. It then pays at
 * once, opens dialog 103, or alerts with an action that opens the order list. On failure it offers
 * a retry through CreateOrderRetryTask.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import com.taobao.statistic.CT;
import com.taobao.statistic.YTS;
import com.taobao.wireless.android.request.BizRequester;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the create-order reply. It clears orderTask, then goes to payment, a partial-success
 * dialog or a failure alert.
 */
final class CreateOrderCallback extends BizRequester {
    @Override
    protected final void onFailure() {
        // The old task is read before orderTask is cleared so it can still be handed to the retry
        // task.
        final CreateOrderCallback cb = activity.orderTask;
        activity.orderTask = null;
        activity.hideLoading();

        activity.showConfirm(activity.getResources().getText(R.string.network_error_retry_msg),
                new CreateOrderRetryTask(this, cb));
    }

    @Override
    public final void execute(final BizRequest request) {
        // Keeping the request lets retryRequest send it again later.
        this.request = request;
        super.execute(request);
    }

    @Override
    protected final void onSuccess(final JSONObject json) {
        activity.orderTask = null;
        activity.hideLoading();

        final OrderListNavigateRunnable navigator = new OrderListNavigateRunnable(this);

        // A reply without an orderList array falls through to the failure alert at the end.
        JSONArray orderList = json.optJSONArray("orderList");
        if (orderList != null) {
            int length = orderList.length();
            ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();

            // Charge items from an earlier attempt are dropped before this reply's IDs are added.
            activity.payListener.clearChargeItems();

            int failCount = 0;
            for (int i = 0; i < length; i++) {
                JSONObject orderMsg = orderList.optJSONObject(i);
                if (orderMsg == null) {
                    // A non-object entry ends handling at once with the failure alert.
                    activity.showAlertWithAction(activity.getResources().getString(R.string.create_order_fail_error),
                            navigator);
                    return;
                }

                // A result of 1 means created.
                OrderInfo order = new OrderInfo(activity);
                order.facePrice = orderMsg.optString("facePrice");
                order.itemId = orderMsg.optString("itemId");
                order.mobile = orderMsg.optString("mobile");
                order.orderId = orderMsg.optString("orderId");
                order.payOrderId = orderMsg.optString("payOrderId");
                // optInt gives 0 when result is missing, so such an order counts as failed.
                order.result = orderMsg.optInt("result");
                order.tbPrice = orderMsg.optString("tbprice");

                // Failed orders are still added, so count covers every entry in the reply.
                orders.add(order);

                if (1 != order.result) {
                    /* Orders that failed to be created. */
                    failCount++;
                    continue;
                }

                activity.payListener.addChargeItem(order.orderId);
            }

            int count = orders.size();
            // Example: 3 entries with 1 failure give count 3 and failCount 1, so this branch runs.
            // 3 failures out of 3, or 0 entries, skip it and reach the failure alert.
            if (count != 0 && count != failCount) {
                activity.totalOrderCount = count;
                activity.createdOrders = new ArrayList<String>();
                activity.orderIds = new ArrayList<String>();

                for (int i = 0; i < count; i++) {
                    final OrderInfo order = orders.get(i);

                    // Only orders with result 1 go into createdOrders, as pay IDs, and into
                    // orderIds.
                    if (1 == order.result) {
                        activity.createdOrders.add(order.payOrderId);
                        activity.orderIds.add(order.orderId);
                    }
                }

                // Logs a stats event carrying the number of created orders.
                YTS.ctrlClicked(CT.Button, "FakeCreateOrderSize", "SIZE=" + activity.createdOrders.size());

                /* 只有全部下单成功才调用支付. */
                if (activity.totalOrderCount == activity.createdOrders.size()) {
                    activity.payCreatedOrders();
                    return;
                }

                // Example: 2 of 3 created gives 3 != 2, so dialog 103 is shown instead of paying.
                activity.showDialog(103);
                return;
            }
        }

        /* Reached when orderList is null or every order failed. */
        activity.showAlertWithAction(activity.getResources().getString(R.string.create_order_fail_error),
                navigator);
    }

    /**
     * Sends the stored request again. Does nothing if execute was never called.
     */
    public final void retryRequest() {
        if (request == null) {
            return;
        }

        super.execute(request);
    }

    CreateOrderCallback(final PhoneChargeBaseActivity activity) {
        this.activity = activity;
    }

    final PhoneChargeBaseActivity activity;

    /**
     * Stays null until execute runs, which is what retryRequest checks.
     */
    private BizRequest request = null;
}
