package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class SmsSendResultReceiver extends BroadcastReceiver {
    final BalanceQueryActivity activity;

    SmsSendResultReceiver(BalanceQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The receiver unregisters itself and clears the activity's registration flag first, so
        // each registration handles exactly one broadcast.
        activity.unregisterReceiver(this);
        BalanceQueryActivity.clearReceiverRegistered(activity);
        int resultCode = this.getResultCode();
        switch (resultCode) {
            case Activity.RESULT_OK:
                Toast.makeText(activity, "已成功发送", Toast.LENGTH_LONG).show();
                String number = intent.getStringExtra("number");
                activity.observer.setSenderAddress(number);
                activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, activity.observer);
                // Pending message 1 is removed before it is re-sent, so only one 20-second timer
                // is ever queued.
                activity.handler.removeMessages(1);
                activity.handler.sendEmptyMessageDelayed(1, 20 * 1000);
                break;
            default:
                Toast.makeText(activity, "发送失败", Toast.LENGTH_LONG).show();
                activity.resultView.setVisibility(View.GONE);
                activity.titleView.setVisibility(View.GONE);
                activity.chargeButton.setVisibility(View.GONE);
                break;
        }
    }
}
