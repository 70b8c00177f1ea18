/*
 * Handles the response of the request that fetches the SMS code and content for a balance query.
 * On success with both moCode and moContent present, it asks BalanceQueryActivity to send the
 * query SMS. Otherwise it hides the result, the title and the charge button and shows an alert.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.wireless.android.request.BizRequester;
import com.taobao.wireless.tbcharge.R;

import org.json.JSONObject;

final class BalanceQueryRequestCallback extends BizRequester {

  final BalanceQueryActivity activity;

  BalanceQueryRequestCallback(BalanceQueryActivity balanceQueryActivity) {
    this.activity = balanceQueryActivity;
  }

  @Override
  protected final void onFailure() {
    // A failed request hides any earlier result and the charge button.
    this.activity.resultView.setVisibility(View.GONE);
    this.activity.titleView.setVisibility(View.GONE);
    this.activity.chargeButton.setVisibility(View.GONE);
    this.activity.showAlert(this.activity.getResources().getText(R.string.network_error_retry_msg));
  }

  @Override
  protected final void onSuccess(JSONObject json) {
    String moCode = json.optString("moCode");
    String moContent = json.optString("moContent");
    // optString returns an empty string for a missing key, so a missing field and an empty one are
    // handled alike.
    if (moCode.equals("") || moContent.equals("")) {
      this.activity.resultView.setVisibility(View.GONE);
      this.activity.titleView.setVisibility(View.GONE);
      this.activity.chargeButton.setVisibility(View.GONE);
      this.activity.showAlert("目的地址不可达");
      return;
    }
    BalanceQueryActivity.sendQuerySms(this.activity, moCode, moContent);
  }
}
