/*
 * Opens PhoneInputChargeActivity from the select screen and passes it the numbers whose price
 * items are checked. Each checked ChargePriceItemView becomes a KeyValuePair, with the phone
 * number as key and the display name as value. The pairs keep the order of priceItems and go under
 * the extra "selected_nnps". is_root_activity is passed as false.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.KeyValuePair;
import com.taobao.wireless.tbcharge.chargebiz.view.ChargePriceItemView;

import java.util.ArrayList;

final class AddNumberClickListener implements View.OnClickListener {

  final PhoneSelectChargeActivity activity;

  AddNumberClickListener(PhoneSelectChargeActivity phoneSelectChargeActivity) {
    this.activity = phoneSelectChargeActivity;
  }

  @Override
  public final void onClick(View view) {
    TBS.Page.ctrlClicked(CT.Button, "AddNumber");
    Intent intent = new Intent();
    intent.setClass(this.activity.getApplicationContext(), PhoneInputChargeActivity.class);
    intent.putExtra("is_root_activity", false);
    int size = this.activity.priceItems.size();
    // When nothing is checked, the extra is still sent as an empty list.
    ArrayList selectedNumbers = new ArrayList();
    for (int i = 0; i < size; i++) {
      ChargePriceItemView priceItem = this.activity.priceItems.get(i);
      if (priceItem.isChecked()) {
        KeyValuePair keyValuePair = new KeyValuePair();
        keyValuePair.value = priceItem.getPhoneName();
        keyValuePair.key = priceItem.getPhoneNumber();
        selectedNumbers.add(keyValuePair);
      }
    }
    intent.putExtra("selected_nnps", selectedNumbers);
    this.activity.startActivity(intent);
  }
}
