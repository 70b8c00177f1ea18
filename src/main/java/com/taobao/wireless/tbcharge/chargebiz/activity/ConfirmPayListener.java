/*
 * Dialog button listener that logs a "ConfirmPay" tap and then asks the activity to pay the orders
 * it has already created.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ConfirmPayListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "ConfirmPay");

        activity.payCreatedOrders();
    }

    ConfirmPayListener(final PhoneChargeBaseActivity activity) {
        this.activity = activity;
    }

    final PhoneChargeBaseActivity activity;
}
