/*
 * Receives the sent-status broadcast for the balance query SMS of ChargeBalanceQueryActivity. On
 * RESULT_OK it replaces any existing observer with a new ChargeBalanceSmsObserver that waits for
 * replies from the intent's "number" extra. It also restarts the 20-second timeout. Any other
 * result shows a failure toast and hides the result views.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

final class SmsSentReceiver extends BroadcastReceiver {

  final ChargeBalanceQueryActivity activity;

  SmsSentReceiver(ChargeBalanceQueryActivity chargeBalanceQueryActivity) {
    this.activity = chargeBalanceQueryActivity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // The receiver handles just one broadcast: it unregisters itself and calls
    // clearReceiverRegistered before it looks at the result.
    this.activity.unregisterReceiver(this);
    ChargeBalanceQueryActivity.clearReceiverRegistered(this.activity);
    switch (getResultCode()) {
      // RESULT_OK means the SMS was sent.
      case Activity.RESULT_OK:
        Toast.makeText(this.activity, "已成功发送", Toast.LENGTH_LONG).show();
        String number = intent.getStringExtra("number");
        // The old observer is removed first, so only one observer watches for replies.
        if (this.activity.smsObserver != null) {
          this.activity.getContentResolver().unregisterContentObserver(this.activity.smsObserver);
          this.activity.smsObserver = null;
        }
        this.activity.smsObserver = new ChargeBalanceSmsObserver(this.activity, new Handler());
        this.activity.smsObserver.setSenderAddress(number);
        this.activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.activity.smsObserver);
        // Removing any pending message 1 before posting a new one keeps a single timeout, 20000 ms
        // from now.
        this.activity.timeoutHandler.removeMessages(1);
        this.activity.timeoutHandler.sendEmptyMessageDelayed(1, 20000);
        return;
      default:
        Toast.makeText(this.activity, "发送失败", Toast.LENGTH_LONG).show();
        this.activity.resultText.setVisibility(View.GONE);
        this.activity.resultTitle.setVisibility(View.GONE);
        this.activity.chargeNowView.setVisibility(View.GONE);
        return;
    }
  }
}
