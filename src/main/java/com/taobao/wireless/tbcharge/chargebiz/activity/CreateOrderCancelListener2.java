package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class CreateOrderCancelListener2 implements DialogInterface.OnClickListener {

  final GameChargeBaseActivity activity;

  CreateOrderCancelListener2(GameChargeBaseActivity gameChargeBaseActivity) {
    this.activity = gameChargeBaseActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    // Only records the click; no order is created.
    TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "CreateOrderCancel");
  }
}
