/*
 * Handles a click on a game price row. The clicked view's tag holds the row's
 * GameChargePriceItemView, which becomes the activity's currentSelectView. That view's HashMap tag
 * supplies the "row" index that picks the dialog, so row 2 opens dialog 3002.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.chargebiz.view.GameChargePriceItemView;

import java.util.HashMap;

final class GamePriceClickListener implements View.OnClickListener {

  final GameChargeBaseActivity activity;

  GamePriceClickListener(GameChargeBaseActivity gameChargeBaseActivity) {
    this.activity = gameChargeBaseActivity;
  }

  @Override
  public final void onClick(View view) {
    TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "ItemPrice");
    this.activity.currentSelectView = (GameChargePriceItemView) view.getTag();
    // Dialog ids for the price rows start at 3000.
    this.activity.showDialog(((Integer) ((HashMap) this.activity.currentSelectView.getTag()).get("row")).intValue() + 3000);
  }
}
