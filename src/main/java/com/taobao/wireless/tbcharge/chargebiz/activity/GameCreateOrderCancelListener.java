/*
 * Dialog button handler for GameChargeBaseActivity that records a CreateOrderCancel click under
 * the activity's page name; it reads neither the dialog nor the button index.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class GameCreateOrderCancelListener implements DialogInterface.OnClickListener {

  final GameChargeBaseActivity activity;

  GameCreateOrderCancelListener(GameChargeBaseActivity gameChargeBaseActivity) {
    this.activity = gameChargeBaseActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    // Only records the click; no order is created.
    TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "CreateOrderCancel");
  }
}
