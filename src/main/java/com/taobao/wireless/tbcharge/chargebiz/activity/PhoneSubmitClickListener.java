/*
 * Submit button handler for PhoneConfirmOrderActivity that logs the click, then passes the
 * activity's priceItems to validateAndSubmit with false as the second argument.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class PhoneSubmitClickListener implements View.OnClickListener {
	final PhoneConfirmOrderActivity activity;

	PhoneSubmitClickListener(PhoneConfirmOrderActivity activity) {
		this.activity = activity;
	}

	/**
	 * The click is logged before validation, so rejected submits are still counted.
	 */
	public final void onClick(View v) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "Submit");
		activity.validateAndSubmit(activity.priceItems, false);
	}
}
