/*
 * Dialog button listener for cancelling order creation. It only logs a "CreateOrderCancel" tap and
 * does nothing else.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class CreateOrderCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "CreateOrderCancel");
    }

    CreateOrderCancelListener(final PhoneChargeBaseActivity activity) {
        this.activity = activity;
    }

    final PhoneChargeBaseActivity activity;
}
