/*
 * Opens a single-choice dialog for either the province or the carrier selector. The clicked view's
 * id picks the list, and its Integer tag gives the checked entry. choiceType is set to 0 or 1
 * first, so the activity's choiceItemListener knows which selector to update when an item is
 * picked.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.AlertDialog;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;

final class ChoiceDialogOpenListener implements View.OnClickListener {

  final ChargeBalanceQueryActivity activity;

  ChoiceDialogOpenListener(ChargeBalanceQueryActivity chargeBalanceQueryActivity) {
    this.activity = chargeBalanceQueryActivity;
  }

  @Override
  public final void onClick(View view) {
    TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "ItemPrice");
    int checkedIndex = ((Integer) view.getTag()).intValue();
    String[] names = view.getId() == R.id.select_province ? ChargeBalanceQueryActivity.provinceNames : ChargeBalanceQueryActivity.carrierNames;
    // The arrays are compared by reference, because names always holds one of the two static
    // arrays.
    String title = names == ChargeBalanceQueryActivity.provinceNames ? "选择省份" : "选择运营商";
    if (names == ChargeBalanceQueryActivity.provinceNames) {
      this.activity.choiceType = 0;
    } else if (names == ChargeBalanceQueryActivity.carrierNames) {
      this.activity.choiceType = 1;
    }
    new AlertDialog.Builder(this.activity).setTitle(title).setSingleChoiceItems(names, checkedIndex, this.activity.choiceItemListener).create().show();
  }
}
