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
  public final void onClick(DialogInterface dialog, int which) {
    // "row" picks the charge detail and which picks the option within it. Row 1 with which 2
    // shows the name of option 2 of detail 1.
    HashMap tag = (HashMap) this.activity.currentSelectView.getTag();
    int row = ((Integer) tag.get("row")).intValue();
    this.activity.currentSelectView.setFacePrice(((ChargeAccount) ((ChargeDetail) this.activity.items.get(row)).getOptions().get(which)).name);
    // The chosen option index is kept in the same map for later use.
    tag.put("whichFacePrice", Integer.valueOf(which));
    this.activity.currentSelectView.setTag(tag);
    dialog.dismiss();
    // The row price is asked again only after the dialog is dismissed.
    this.activity.queryRowPrice(this.activity.getChargeType());
  }
}
