/*
 * Watches the SMS store for the reply to a balance query sent from BalanceQueryActivity. The
 * activity sets the expected sender with setSenderAddress. Each change reads the newest unread
 * inbox message. When that message comes from the sender and contains 余额, the observer cancels the
 * activity's pending message 1, unregisters the activity's observer and clears the sender, so
 * later messages are ignored. A parsed amount is saved to charge_default_preference with the date
 * and shown together with the title and the charge button.
 */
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

final class BalanceSmsObserver extends ContentObserver {

  final BalanceQueryActivity activity;
  private String senderAddress = null;

  public BalanceSmsObserver(BalanceQueryActivity balanceQueryActivity, Handler handler) {
    super(handler);
    this.activity = balanceQueryActivity;
  }

  public final void setSenderAddress(String address) {
    this.senderAddress = address;
  }

  // Reads the newest unread SMS; if it comes from the queried number, extracts and stores the balance.
  @Override
  public final void onChange(boolean selfChange) {
    // Only unread messages are queried, newest first, so moveToNext looks at just the latest one.
    Cursor cursor = this.activity.managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, "read=?", new String[]{"0"}, "date desc");
    if (cursor != null && cursor.moveToNext()) {
      int bodyIndex = cursor.getColumnIndex("body");
      if (bodyIndex != -1) {
        String body = cursor.getString(bodyIndex);
        int addressIndex = cursor.getColumnIndex("address");
        if (addressIndex != -1 && cursor.getString(addressIndex).equals(this.senderAddress)) {
          int balanceStart = body.indexOf("余额");
          if (balanceStart >= 0) {
            String balanceText = body.substring(balanceStart);
            this.activity.handler.removeMessages(1);
            this.activity.getContentResolver().unregisterContentObserver(this.activity.observer);
            this.senderAddress = null;
            // The amount needs digits, a dot, exactly two decimals and then 元, so 12.50元 matches.
            // If nothing matches, nothing is stored or shown, even though observing has already
            // stopped.
            Matcher matcher = Pattern.compile("\\d+\\.\\d{2}元").matcher(balanceText);
            if (matcher.find()) {
              String amount = matcher.group();
              int amountStart = balanceText.indexOf(amount);
              // The stored result runs from 余额 up to and including the amount: 余额为12.50元，谢谢 gives
              // 余额为12.50元.
              String balanceResult = balanceText.substring(0, amountStart + amount.length());
              this.activity.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).edit().putString("last_check_result", balanceResult).commit();
              Calendar calendar = Calendar.getInstance();
              // MONTH is zero-based, so January is shown as 1.
              String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
              this.activity.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).edit().putString("last_check_time", date).commit();
              this.activity.resultView.setText(date + "： " + balanceResult);
              this.activity.resultView.setVisibility(View.VISIBLE);
              this.activity.titleView.setText("余额查询结果");
              this.activity.titleView.setVisibility(View.VISIBLE);
              this.activity.chargeButton.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
  }
}
