/*
 * List adapter over the activity's orderItems JSON array. getItem parses a fresh OrderItem on
 * demand, and getView fills an OrderListItemView from it. Only rows awaiting payment get the
 * activity's pay-button listener.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.view.OrderListItemView;

import org.json.JSONObject;

final class OrderListAdapter extends BaseAdapter {
    @Override
    public final int getCount() {
        // A null array counts as empty, so the list shows no rows before data arrives.
        return activity.orderItems == null? 0: activity.orderItems.length();
    }

    @Override
    public final Object getItem(final int index) {
        // Each call parses a new OrderItem, and nothing is cached between calls.
        JSONObject obj = activity.orderItems.optJSONObject(index);
        OrderItem item = null;

        // optJSONObject gives null when the entry is not an object, and getItem then returns null.
        if (null == obj) {
            item = null;
        }
        else {
            item = new OrderItem(activity);
            // optString yields an empty string for a missing key, so no field ends up null.
            item.alipayNo = obj.optString("alipayNo");
            item.title = obj.optString("title");
            item.price = obj.optString("price");
            item.numIid = obj.optString("numIid");
            item.status = obj.optString("status");
            item.buyerMessage = obj.optString("buyerMessage");
            item.tid = obj.optString("tid");
            item.receiverAddress = obj.optString("receiverAddress");
            item.created = obj.optString("created");
        }

        return item;
    }

    @Override
    public final long getItemId(final int position) {
        // The position also serves as the row ID.
        return position;
    }

    @Override
    public final View getView(final int position, final View reuse, final ViewGroup parent) {
        View v = reuse;
        // A recycled row is reused, otherwise the layout is inflated. Its root must be an
        // OrderListItemView for the cast below.
        if (v == null) {
            v = View.inflate(activity, R.layout.order_item_in_order_list_activity, null);
        }

        final OrderItem orderItem = (OrderItem) getItem(position);
        final OrderListItemView view = (OrderListItemView) v;

        // A bad entry shows an error title and blanks every other field, so no stale text from a
        // recycled row remains.
        if (orderItem == null) {
            view.setTitle("出错啦");
            view.setPrice("");
            view.setStatus("");
            view.setDescription("");
            view.setDate("");

            return v;
        }

        view.setTitle(orderItem.title);
        view.setPrice(orderItem.price);
        view.setStatus(orderItem.status);
        // Missing parts add nothing, since they are empty strings.
        view.setDescription(orderItem.buyerMessage + orderItem.receiverAddress);
        view.setDate(orderItem.created);

        // Only orders in WAIT_BUYER_PAY get trade and order numbers and the pay listener.
        if ("WAIT_BUYER_PAY".equals(orderItem.status)) {
            view.setTradeNo(orderItem.tid);
            view.setOrderId(orderItem.alipayNo);
            view.setStatusButtonListener(activity.orderClickListener);
        }
        else {
            // Clearing the listener keeps a recycled row from holding a pay action meant for
            // another order.
            view.setStatusButtonListener(null);
        }

        return v;
    }

    OrderListAdapter(final OrderListActivity activity) {
        this.activity = activity;
    }

    final OrderListActivity activity;
    int selectedIndex = -1;
}
