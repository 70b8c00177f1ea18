/*
 * Collects the checked ChargePriceItemView entries of the select screen, in priceItems order, and
 * passes them to validateAndSubmit with true. With none checked it shows an alert asking the user
 * to pick a number.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.chargebiz.view.ChargePriceItemView;

import java.util.ArrayList;

final class ChargeNowClickListener implements View.OnClickListener {

  final PhoneSelectChargeActivity activity;

  ChargeNowClickListener(PhoneSelectChargeActivity phoneSelectChargeActivity) {
    this.activity = phoneSelectChargeActivity;
  }

  @Override
  public final void onClick(View view) {
    TBS.Page.ctrlClicked(CT.Button, "ChargeNow");
    int size = this.activity.priceItems.size();
    ArrayList selectedItems = new ArrayList();
    for (int i = 0; i < size; i++) {
      ChargePriceItemView priceItem = this.activity.priceItems.get(i);
      if (priceItem.isChecked()) {
        selectedItems.add(priceItem);
      }
    }
    // This check means validateAndSubmit is never called with an empty list.
    if (selectedItems.size() == 0) {
      this.activity.showAlert("请选择需要充值的手机号码");
    } else {
      this.activity.validateAndSubmit(selectedItems, true);
    }
  }
}
