/*
 * Ends the wait for a balance reply when message 1 arrives. SmsSentReceiver posts that message 20
 * seconds after the query SMS is sent, and ChargeBalanceSmsObserver removes it when a reply is
 * found. It unregisters the observer, re-enables the query button and shows a notice that the
 * result will arrive by SMS. Other message codes are ignored.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class QueryResultTimeoutHandler extends Handler {

  final ChargeBalanceQueryActivity activity;

  QueryResultTimeoutHandler(ChargeBalanceQueryActivity chargeBalanceQueryActivity) {
    this.activity = chargeBalanceQueryActivity;
  }

  @Override
  public final void dispatchMessage(Message message) {
    if (message.what == 1) {
      if (this.activity.smsObserver != null) {
        this.activity.getContentResolver().unregisterContentObserver(this.activity.smsObserver);
        this.activity.smsObserver = null;
      }
      this.activity.queryButton.setEnabled(true);
      this.activity.resultText.setText("查询结果将通过短信方式发送，请注意查收。");
      this.activity.resultText.setVisibility(View.VISIBLE);
      this.activity.resultTitle.setText("温馨提示");
      this.activity.resultTitle.setVisibility(View.VISIBLE);
      this.activity.chargeNowView.setVisibility(View.GONE);
    }
  }
}
