/*
 * Handles a pick in the recharge amount dialog. The chosen amount is written to the price item
 * that was tapped, and a matching PriceOption sets its label and promotional price. The dialog is
 * closed before the activity is told that prices changed.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.chargebiz.view.ChargePriceItemView;

final class PriceDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int position) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "SelectPriceDlgItem");

        // position indexes ChargeHelper.rechargeAmounts, so the dialog's list must follow the same
        // order.
        final String value = ChargeHelper.rechargeAmounts[position];

        // PriceItemClickListener sets selectedItem before it opens this dialog.
        final ChargePriceItemView item = activity.selectedItem;
        item.setPrice(value);

        // Look up the option matching the selected number and price
        if (activity.facePriceList != null) {
            // This block runs only when facePriceList exists. Without the list, the item's label
            // and promotional price keep their old values.
            boolean foundPrice = false;
            final int size = activity.facePriceList.size();
            for (int i = 0; i < size; i++) {
                final PriceOption option = (PriceOption) activity.facePriceList.get(i);

                // An option matches only if mobile equals the phone number and facePrice
                // equals the price. The first match wins.
                if (!option.mobile.equals(item.getPhoneNumber()) || !option.facePrice.equals(item.getPrice())) {
                    continue;
                }

                foundPrice = true;
                item.setLabel(option.itemId);
                item.setTaobaoPrice(option.promotionPrice);
                break;
            }

            // With no match, the label is cleared and an out-of-stock notice replaces the price.
            if (!foundPrice) {
                item.setLabel(null);
                item.setTaobaoPrice("暂时缺货");
            }
        }

        // Dialog 101 is the one PriceItemClickListener opened.
        activity.dismissDialog(101);

        activity.onPricesRefreshed();
    }

    PriceDialogClickListener(final PhoneChargeBaseActivity activity) {
        this.activity = activity;
    }

    final PhoneChargeBaseActivity activity;
}
