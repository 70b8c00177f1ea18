/*
 * Click listener for a phone-charge price item. It logs the tap, stores the item from the view's
 * tag as selectedItem, and opens dialog 101, where PriceDialogClickListener later reads that item.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.chargebiz.view.ChargePriceItemView;

final class PriceItemClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View v) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "ItemPrice");

        activity.selectedItem = (ChargePriceItemView) v.getTag();
        activity.showDialog(101);
    }

    PriceItemClickListener(final PhoneChargeBaseActivity activity) {
        this.activity = activity;
    }

    final PhoneChargeBaseActivity activity;
}
