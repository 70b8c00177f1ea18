/*
 * Click listener that logs a "ChargeNew" tap tagged with the charge type, then opens
 * GameFirstChargeActivity carrying that same charge type.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class ChargeNewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "ChargeNew" + activity.getChargeType());

        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), GameFirstChargeActivity.class);
        // The charge type goes under the "charge_type" extra, so the next screen knows which kind
        // of charge to start.
        intent.putExtra("charge_type", activity.getChargeType());
        activity.startActivity(intent);
    }

    ChargeNewClickListener(final GameSelectChargeActivity activity) {
        this.activity = activity;
    }

    final GameSelectChargeActivity activity;
}
