package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.DialogInterface;

import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeAccount;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;

import java.util.HashMap;

final class GameFaceDialogClickListener implements DialogInterface.OnClickListener {

  final GameChargeBaseActivity activity;

  GameFaceDialogClickListener(GameChargeBaseActivity gameChargeBaseActivity) {
    this.activity = gameChargeBaseActivity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    // "row" picks the charge detail and i picks the option within it. Row 1 with i 2 shows the
    // name of option 2 of detail 1.
    HashMap hashMap = (HashMap) this.activity.currentSelectView.getTag();
    int intValue = ((Integer) hashMap.get("row")).intValue();
    this.activity.currentSelectView.setFacePrice(((ChargeAccount) ((ChargeDetail) this.activity.items.get(intValue)).getOptions().get(i)).name);
    // The chosen option index is kept in the same map for later use.
    hashMap.put("whichFacePrice", Integer.valueOf(i));
    this.activity.currentSelectView.setTag(hashMap);
    dialogInterface.dismiss();
    // The row price is asked again only after the dialog is dismissed.
    this.activity.queryRowPrice(this.activity.getChargeType());
  }
}
