/*
 * Applies the item picked in the province or carrier dialog opened by ChoiceDialogOpenListener.
 * The activity's choiceType tells which selector to update. The picked index goes into the
 * selector's tag and its name into the selector text, and the index is saved in
 * charge_default_preference.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ChoiceDialogItemListener implements DialogInterface.OnClickListener {

  final ChargeBalanceQueryActivity activity;

  ChoiceDialogItemListener(ChargeBalanceQueryActivity chargeBalanceQueryActivity) {
    this.activity = chargeBalanceQueryActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SharedPreferences.Editor edit = this.activity.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).edit();
    if (this.activity.choiceType == 0) {
      this.activity.provinceSelector.setTag(Integer.valueOf(which));
      this.activity.provinceSelector.setText(ChargeBalanceQueryActivity.provinceNames[which]);
      edit.putInt("province_choice", which);
    } else if (this.activity.choiceType == 1) {
      this.activity.carrierSelector.setTag(Integer.valueOf(which));
      this.activity.carrierSelector.setText(ChargeBalanceQueryActivity.carrierNames[which]);
      edit.putInt("cat_choice", which);
    }
    // For any other choiceType nothing is put, but the editor is still committed and the dialog
    // dismissed.
    edit.commit();
    dialog.dismiss();
  }
}
