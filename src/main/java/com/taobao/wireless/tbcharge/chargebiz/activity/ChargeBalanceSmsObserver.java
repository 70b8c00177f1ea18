package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ChargeBalanceSmsObserver extends ContentObserver {

  final ChargeBalanceQueryActivity activity;
  private String senderAddress = null;

  public ChargeBalanceSmsObserver(ChargeBalanceQueryActivity chargeBalanceQueryActivity, Handler handler) {
    super(handler);
    this.activity = chargeBalanceQueryActivity;
  }

  public final void setSenderAddress(String address) {
    this.senderAddress = address;
  }

  // Reads the newest unread SMS; if it comes from the queried number, extracts and stores the balance.
  @Override
  public final void onChange(boolean selfChange) {
    // Unread messages are sorted by date, newest first, so only the latest unread message is
    // examined; an older unread reply is not looked at.
    Cursor cursor = this.activity.managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, "read=?", new String[]{"0"}, "date desc");
    if (cursor != null && cursor.moveToNext()) {
      int bodyIndex = cursor.getColumnIndex("body");
      if (bodyIndex != -1) {
        String body = cursor.getString(bodyIndex);
        int addressIndex = cursor.getColumnIndex("address");
        // After a match is handled, senderAddress is null, so equals fails and any later change
        // does nothing.
        if (addressIndex != -1 && cursor.getString(addressIndex).equals(this.senderAddress)) {
          int balanceStart = body.indexOf("余额");
          if (balanceStart >= 0) {
            String balanceText = body.substring(balanceStart);
            // Finding 余额 ends the wait: the timeout is cancelled, observing stops and another
            // query can be started, whether or not an amount parses below.
            this.activity.timeoutHandler.removeMessages(1);
            if (this.activity.smsObserver != null) {
              this.activity.getContentResolver().unregisterContentObserver(this.activity.smsObserver);
              this.activity.smsObserver = null;
            }
            this.senderAddress = null;
            this.activity.queryButton.setEnabled(true);
            Matcher matcher = Pattern.compile("\\d+\\.\\d{2}元").matcher(balanceText);
            if (matcher.find()) {
              String amount = matcher.group();
              int amountStart = balanceText.indexOf(amount);
              // For 余额12.50元，谢谢 the regex finds 12.50元 at index 2, so the result is the first 8
              // characters, 余额12.50元.
              String balanceResult = balanceText.substring(0, amountStart + amount.length());
              this.activity.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).edit().putString("last_check_result", balanceResult).commit();
              Calendar calendar = Calendar.getInstance();
              String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
              this.activity.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).edit().putString("last_check_time", date).commit();
              this.activity.resultText.setText(date + "： " + balanceResult);
              this.activity.resultText.setVisibility(View.VISIBLE);
              this.activity.resultTitle.setText("余额查询结果");
              this.activity.resultTitle.setVisibility(View.VISIBLE);
              this.activity.chargeNowView.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
  }
}
