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
 * Same reply parsing as BalanceSmsObserver. It also clears activity.smsObserver and re-enables the
 * query button.
 */
final class ChargeBalanceSmsObserver extends ContentObserver {

  final ChargeBalanceQueryActivity activity;
  private String senderAddress = null;

  public ChargeBalanceSmsObserver(ChargeBalanceQueryActivity chargeBalanceQueryActivity, Handler handler) {
    super(handler);
    this.activity = chargeBalanceQueryActivity;
  }

  public final void setSenderAddress(String str) {
    this.senderAddress = str;
  }

  // Reads the newest unread SMS; if it comes from the queried number, extracts and stores the balance.
  @Override
  public final void onChange(boolean z) {
    // Only the newest unread inbox message is checked.
    Cursor managedQuery = this.activity.managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, "read=?", new String[]{"0"}, "date desc");
    if (managedQuery != null && managedQuery.moveToNext()) {
      int columnIndex = managedQuery.getColumnIndex("body");
      if (columnIndex != -1) {
        String string = managedQuery.getString(columnIndex);
        int columnIndex2 = managedQuery.getColumnIndex("address");
        // The sender must equal senderAddress exactly. While senderAddress is null, nothing
        // matches.
        if (columnIndex2 != -1 && managedQuery.getString(columnIndex2).equals(this.senderAddress)) {
          int indexOf = string.indexOf("余额");
          if (indexOf >= 0) {
            String substring = string.substring(indexOf);
            // Finding 余额 ends the wait: the timeout is cancelled, observing stops and another
            // query can be started, whether or not an amount parses below.
            this.activity.timeoutHandler.removeMessages(1);
            if (this.activity.smsObserver != null) {
              this.activity.getContentResolver().unregisterContentObserver(this.activity.smsObserver);
              this.activity.smsObserver = null;
            }
            this.senderAddress = null;
            this.activity.queryButton.setEnabled(true);
            // "余额为12.50元，谢谢" is cut to "余额为12.50元", which is stored and shown.
            Matcher matcher = Pattern.compile("\\d+\\.\\d{2}元").matcher(substring);
            if (matcher.find()) {
              String group = matcher.group();
              int indexOf2 = substring.indexOf(group);
              String substring2 = substring.substring(0, indexOf2 + group.length());
              this.activity.getSharedPreferences("charge_default_preference", 0).edit().putString("last_check_result", substring2).commit();
              Calendar instance = Calendar.getInstance();
              // MONTH is zero-based, hence the +1.
              String str = instance.get(Calendar.YEAR) + "年" + (instance.get(Calendar.MONTH) + 1) + "月" + instance.get(Calendar.DAY_OF_MONTH) + "日";
              this.activity.getSharedPreferences("charge_default_preference", 0).edit().putString("last_check_time", str).commit();
              this.activity.resultText.setText(str + "： " + substring2);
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
