/*
 * Starts a charge for the number typed on the balance query screen. The number goes to
 * PhoneConfirmOrderActivity as a one-entry list under the extra "numbers". The entry's key is the
 * normalized number and its value is a fixed label for the device's own number.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.KeyValuePair;

import java.util.ArrayList;

final class BalanceQueryChargeClickListener implements View.OnClickListener {

  final BalanceQueryActivity activity;
  final EditText numberInput;

  BalanceQueryChargeClickListener(BalanceQueryActivity balanceQueryActivity, EditText editText) {
    this.activity = balanceQueryActivity;
    this.numberInput = editText;
  }

  @Override
  public final void onClick(View view) {
    TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "ChargeNow");
    KeyValuePair keyValuePair = new KeyValuePair();
    String normalizePhone = ChargeHelper.normalizePhone(this.numberInput.getText().toString());
    // A null from normalizePhone counts as an invalid number, so an alert is shown and no screen
    // is started.
    if (normalizePhone == null) {
      this.activity.showAlert("输入号码不合法");
      return;
    }
    keyValuePair.key = normalizePhone;
    keyValuePair.value = "本机号码";
    ArrayList arrayList = new ArrayList();
    arrayList.add(keyValuePair);
    Intent intent = new Intent();
    intent.setClass(this.activity, PhoneConfirmOrderActivity.class);
    intent.putExtra("numbers", arrayList);
    this.activity.startActivity(intent);
  }
}
