/*
 * Dialog button listener that records a "ConfirmPay" button click for the activity's page through
 * TBS, then has the activity pay its pending orders; which button was pressed is ignored.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ConfirmPayClickListener implements DialogInterface.OnClickListener {
	final GameChargeBaseActivity activity;
	ConfirmPayClickListener(GameChargeBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "ConfirmPay");
		this.activity.payPendingOrders();
	}
}
