/*
 * Dialog button listener that logs a "CreateOrderConfirm" tap and then passes the activity to the
 * static PhoneChargeBaseActivity.checkLoginAndSubmit to go on with submitting the order.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class CreateOrderConfirmListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "CreateOrderConfirm");

        PhoneChargeBaseActivity.checkLoginAndSubmit(activity);
    }

    CreateOrderConfirmListener(final PhoneChargeBaseActivity activity) {
        this.activity = activity;
    }

    final PhoneChargeBaseActivity activity;
}
