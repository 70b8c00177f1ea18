/*
 * Returns from the balance query screen to the phone charge screen: it builds the TYPE_PHONE
 * charge intent, starts it with the screens above it cleared, and then calls onBack on the query
 * activity.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.wireless.tbcharge.ChargeHelper;

final class BackToHomeClickListener implements View.OnClickListener {

  final ChargeBalanceQueryActivity activity;

  BackToHomeClickListener(ChargeBalanceQueryActivity chargeBalanceQueryActivity) {
    this.activity = chargeBalanceQueryActivity;
  }

  @Override
  public final void onClick(View view) {
    Intent chargeIntent = ChargeHelper.getChargeIntent(this.activity, ChargeHelper.TYPE_PHONE);
    // An existing charge screen is brought forward and the screens above it are cleared.
    chargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.startActivity(chargeIntent);
    this.activity.onBack();
  }
}
