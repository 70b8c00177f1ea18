/*
 * Price-query callback for GameChargeBaseActivity that updates every price or a single index,
 * depending on requestCode. Both outcomes clear queryTask and hide loading. Failure also marks the
 * views as failed and offers a retry through PriceQueryRetryRunnable.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import com.taobao.wireless.android.request.BizRequester;
import com.taobao.wireless.tbcharge.R;

import org.json.JSONObject;

final class PriceQueryCallback extends BizRequester {
	final GameChargeBaseActivity activity;
    PriceQueryCallback(GameChargeBaseActivity activity) {
    	this.activity = activity;
	}
	/**
	 * -1 by default. Any negative code refreshes all prices; zero or more names one index.
	 */
	int requestCode = -1;

    public final void setRequestCode(int requestCode) {
    	this.requestCode = requestCode;
    }

	@Override
	protected final void onSuccess(JSONObject jsobj) {
		// queryTask is cleared and loading is hidden on both success and failure.
		activity.queryTask = null;
		activity.hideLoading();
		if (requestCode < 0) {
			activity.parseAllLoadingPriceData(jsobj);
			// The negative code itself is passed to onPriceSelected in this branch.
			activity.onPriceSelected(requestCode);
			activity.updateAllPriceTexts();
			activity.refreshAllPriceViews();
		} else {
			activity.parseCurrentLoadingPriceData(jsobj, requestCode);
			activity.onPriceSelected(requestCode);
			activity.updatePriceText(requestCode);
			activity.refreshPriceView(requestCode);
		}
		// true reports success for the same code, negative or not.
		activity.updatePriceViews(true, requestCode);
	}

	@Override
	protected final void onFailure() {
		activity.queryTask = null;
		activity.hideLoading();
    	// The views are marked as failed before the retry prompt is shown.
    	activity.updatePriceViews(false, requestCode);
    	activity.networkState = 2;
		activity.showConfirm(activity.getResources().getText(R.string.network_error_retry_msg),
			new PriceQueryRetryRunnable(PriceQueryCallback.this));
	}
 
	public final int getRequestCode() {
		return requestCode;
	}
}
