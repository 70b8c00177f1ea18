package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches SMS changes for the balance reply sent from senderAddress.
 */
final class BalanceSmsObserver extends ContentObserver {

  final BalanceQueryActivity activity;
  /**
   * Stays null until setSenderAddress is called. equals(null) is false, so no message matches
   * while it is null.
   */
  private String senderAddress = null;

  public BalanceSmsObserver(BalanceQueryActivity balanceQueryActivity, Handler handler) {
    super(handler);
    this.activity = balanceQueryActivity;
  }

  public final void setSenderAddress(String str) {
    this.senderAddress = str;
  }

  // Reads the newest unread SMS; if it comes from the queried number, extracts and stores the balance.
  @Override
  public final void onChange(boolean z) {
    // Only the newest unread inbox message is looked at, ordered by date descending.
    Cursor managedQuery = this.activity.managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, "read=?", new String[]{"0"}, "date desc");
    if (managedQuery != null && managedQuery.moveToNext()) {
      int columnIndex = managedQuery.getColumnIndex("body");
      if (columnIndex != -1) {
        String string = managedQuery.getString(columnIndex);
        int columnIndex2 = managedQuery.getColumnIndex("address");
        if (columnIndex2 != -1 && managedQuery.getString(columnIndex2).equals(this.senderAddress)) {
          int indexOf = string.indexOf("余额");
          if (indexOf >= 0) {
            String substring = string.substring(indexOf);
            // Once a reply containing 余额 arrives, the timeout is cancelled and observing stops,
            // even if no amount is found below.
            this.activity.handler.removeMessages(1);
            this.activity.getContentResolver().unregisterContentObserver(this.activity.observer);
            this.senderAddress = null;
            // An amount needs exactly two decimals followed by 元. "余额为12.50元，谢谢" is cut to
            // "余额为12.50元".
            Matcher matcher = Pattern.compile("\\d+\\.\\d{2}元").matcher(substring);
            if (matcher.find()) {
              String group = matcher.group();
              int indexOf2 = substring.indexOf(group);
              String substring2 = substring.substring(0, indexOf2 + group.length());
              this.activity.getSharedPreferences("charge_default_preference", 0).edit().putString("last_check_result", substring2).commit();
              Calendar instance = Calendar.getInstance();
              // MONTH is zero-based, so January is shown as 1.
              String str = instance.get(Calendar.YEAR) + "年" + (instance.get(Calendar.MONTH) + 1) + "月" + instance.get(Calendar.DAY_OF_MONTH) + "日";
              this.activity.getSharedPreferences("charge_default_preference", 0).edit().putString("last_check_time", str).commit();
              this.activity.resultView.setText(str + "： " + substring2);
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
