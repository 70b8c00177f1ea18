/*
 * Handles the create-order reply for GameChargeBaseActivity. onSuccess reads orderList into
 * GameOrderInfo objects and registers every order with a non-zero result in payCallback and in the
 * activity's pendingOrders and pendingTradeIds lists. It then either pays those orders at once or
 * shows a dialog; every other outcome shows an error alert that links to the order list. onFailure
 * offers a retry that resends the request kept by execute. Both paths clear orderTask and hide
 * loading first.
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

final class GameCreateOrderCallback extends BizRequester {
	final GameChargeBaseActivity activity;
	GameCreateOrderCallback(GameChargeBaseActivity activity) {
		this.activity = activity;
	}
	/**
	 * Kept by execute so that resendRequest can send the same request object, with its current
	 * parameters, again.
	 */
	private BizRequest request = null;
    @Override
	protected final void onSuccess(JSONObject jsobj) {
		// Cleared first, so no create-order request counts as running while the reply is handled.
		activity.orderTask = null;
		activity.hideLoading();
		// Shown with every create-order error alert, and it opens the order list page.
		Runnable openList = new OpenOrderListRunnable(GameCreateOrderCallback.this);
        // A missing or non-array orderList skips straight to the error alert at the end.
        JSONArray orderList = jsobj.optJSONArray("orderList");
        if (orderList != null) {
            int c = orderList.length();
            ArrayList<GameOrderInfo> orders = new ArrayList<GameOrderInfo>();
            // Cleared before collecting, so only this response's failed order ids remain.
            activity.payCallback.clearChargeItems();
            int success = 0;
            for (int i = 0; i < c; i++) {
                JSONObject orderObj = orderList.optJSONObject(i);
                if (orderObj != null) {
                    GameOrderInfo order = new GameOrderInfo(activity);
                    order.facePrice = orderObj.optString("facePrice");
                    order.itemId = orderObj.optString("itemId");
                    order.mobile = orderObj.optString("mobile");
                    order.orderId = orderObj.optString("orderId");
                    order.payOrderId = orderObj.optString("payOrderId");
                    // optInt gives 0 for a missing result, so such an order counts as a success.
                    order.result = orderObj.optInt("result");
                    order.tbPrice = orderObj.optString("tbprice");
                    orders.add(order);
                    System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&payOrderId is " + order.payOrderId + " orderId is " + order.orderId);
                    if (order.result != 0) {
                    	// payCallback is keyed by orderId here, while pendingOrders below collects
                    	// payOrderId.
                    	activity.payCallback.addChargeItem(order.orderId);
                    } else {
                    	success++;
                    }
                } else {
                	// A null entry aborts the whole response, even after earlier entries were
                	// parsed.
                	activity.showAlertWithAction(activity.getCreateOrderErrorMessage(), openList);
                	return;
                }
            }
            int l = orders.size();
            // Continue only if some order has a non-zero result; an empty list or all successes
            // fall through to the error alert. Example: 3 orders with 1 success leave 2 pending.
            if (l != 0 && l != success) {
            	// orderCount holds all parsed orders, not only the pending ones; the comparison
            	// below relies on that.
            	activity.orderCount = l;
            	activity.pendingOrders = new ArrayList<String>();
            	activity.pendingTradeIds = new ArrayList<String>();
                for (int i = 0; i < l; i++) {
                	GameOrderInfo order = orders.get(i);
                	if (order.result != 0) {
                        // The two lists grow together, so index i names the same order in both.
                        activity.pendingOrders.add(order.payOrderId);
                        activity.pendingTradeIds.add(order.orderId);
                	}
                }
                YTS.ctrlClicked(CT.Button, "FakeCreateOrder:" + activity.getChargeType(),
                		"SIZE=" + activity.pendingOrders.size());
                // Submit directly only when every order is pending; a mix of pending and succeeded
                // orders shows the success dialog instead.
                if (activity.orderCount == activity.pendingOrders.size()) {
                	// Example: 2 orders that both have result 1 give orderCount 2 and 2 pending,
                	// so payment starts without the dialog.
                	activity.payPendingOrders();
            	} else {
            	    activity.showDialog(GameChargeBaseActivity.DIALOG_SUCCESS_CREATE_ORDER);
            	}
                return;
            }
        }
    	// Reached when orderList is missing or empty, or when every result was 0.
    	activity.showAlertWithAction(activity.getCreateOrderErrorMessage(), openList);
	}
    @Override
	protected final void onFailure() {
    	final GameCreateOrderCallback callback = this;
    	// Kept before orderTask is cleared, so a retry can resend this callback's stored request.
    	final GameCreateOrderCallback previous = activity.orderTask;
    	activity.orderTask = null;
    	activity.hideLoading();
    	
    	activity.showConfirm(activity.getResources().getText(R.string.network_error_retry_msg), 
    			new RetryRequestRunnable(callback, previous));
    }
    @Override
    public final void execute(BizRequest request) {
    	this.request = request;
    	super.execute(request);
    }
    public final void resendRequest() {
    	// Does nothing until execute has stored a request.
    	if (this.request != null) {
    		// Goes straight to the parent's execute, so the stored request is not replaced.
    		super.execute(this.request);
    	}
    }
}
