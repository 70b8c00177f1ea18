/*
 * Dialog button handler for GameChargeBaseActivity that logs CreateOrderConfirm under the
 * activity's page name and then calls checkLoginAndCreateOrder; it reads neither the dialog nor
 * the button index.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class GameCreateOrderConfirmListener implements DialogInterface.OnClickListener {

  final GameChargeBaseActivity activity;

  GameCreateOrderConfirmListener(GameChargeBaseActivity gameChargeBaseActivity) {
    this.activity = gameChargeBaseActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "CreateOrderConfirm");
    // Order creation starts only from this confirm click, after the click is logged.
    this.activity.checkLoginAndCreateOrder();
  }
}
