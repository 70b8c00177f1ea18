/*
 * Submit-button listener for the game charge screen. It logs the tap with the charge type and
 * checks that a price row is chosen and that its option is valid, alerting if either is missing.
 * Only then does it call submitCharge.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.chargebiz.view.GameChargePriceItemView;

final class HistoryChargeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "HisitoryChargeSubmit" + activity.getChargeType());

        // A negative selectedIndex means nothing is chosen, so the user is asked to pick an item.
        if (activity.selectedIndex < 0 || activity.selectedIndex > activity.items.size()) {
            activity.showAlert("请选择一项进行充值");
            return;
        }

        final GameChargePriceItemView view = (GameChargePriceItemView) activity.priceViews.get(activity.selectedIndex);

        /* Battle.net account must be filled in. */
        if (!view.isOptionValid()) {
            activity.showAlert("请填写充值的战网通行证帐号");
            return;
        }

        activity.submitCharge();
    }

    HistoryChargeClickListener(final GameSelectChargeActivity activity) {
        this.activity = activity;
    }

    final GameSelectChargeActivity activity;
}
