/*
 * Balance-query screen. onCreate fills the phone-number box and the last saved result from the
 * "charge_default_preference" preferences, and wires the query and charge buttons. sendQuerySms
 * checks the SIM, registers smsReceiver for the sentAction broadcast, and sends the text with a
 * PendingIntent that carries the target number, so the send result comes back to that receiver.
 * receiverRegistered records the registration, and onPause unregisters the receiver and clears the
 * flag.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

public class BalanceQueryActivity extends BaseActivity {
	@Override
	public final String getPageName() {
		return "BalanceQuery";
	}

	/**
	 * The same string is used for the IntentFilter and for the sent Intent, so the two must match
	 * or smsReceiver never hears the send result.
	 */
	String sentAction = "SENT_SMS_ACTION";
	TextView resultView = null;
	TextView titleView = null;
	Button chargeButton = null;
	BalanceSmsObserver observer = new BalanceSmsObserver(this, new Handler());
	/**
	 * Guards onPause, because unregisterReceiver throws IllegalArgumentException for a receiver
	 * that is not registered.
	 */
	boolean receiverRegistered = false;
	BroadcastReceiver smsReceiver = new SmsSendResultReceiver(this);
	Handler handler = new BalanceQueryHandler(this);

	// 发送余额查询短信；SIM卡不可用时隐藏结果区域并提示
	static void sendQuerySms(BalanceQueryActivity activity, String number, String content) {
		// When the SIM is not ready, nothing is registered or sent; the result area and the charge
		// button are hidden and an alert is shown.
		if (((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY) {
			activity.resultView.setVisibility(View.GONE);
			activity.titleView.setVisibility(View.GONE);
			activity.chargeButton.setVisibility(View.GONE);
			activity.showAlert("请检查SIM卡状态。");
		} else {
			// The receiver is registered before sendTextMessage, so it already exists when the
			// sent broadcast fires.
			activity.registerReceiver(activity.smsReceiver, new IntentFilter(activity.sentAction));
			activity.receiverRegistered = true;
			SmsManager smsManager = SmsManager.getDefault();
			Intent sentIntent = new Intent(activity.sentAction);
			sentIntent.putExtra("number", number);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
			// number extra on each send. The delivery intent is null, so only the send outcome is
			// reported.
			smsManager.sendTextMessage(number, null, content, PendingIntent.getBroadcast(activity, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT), null);
		}
	}

	// 标记广播接收器已注销
	static boolean clearReceiverRegistered(BalanceQueryActivity activity) {
		// Only clears the flag and always returns false. The caller must already have unregistered
		// smsReceiver, or onPause will skip unregistering it.
		activity.receiverRegistered = false;
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_query_activity_layout);
		setupTitleBar("余额查询");
		resultView = (TextView) findViewById(R.id.txt_query_result);
		titleView = (TextView) findViewById(R.id.txt_query_result_title);
		chargeButton = (Button) findViewById(R.id.btn_charge_now);
		final EditText numberInputText = (EditText) findViewById(R.id.number_input_text);
		String selfNumber = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getString("self_number", "");
		if (!selfNumber.equals("")) {
			numberInputText.setText(selfNumber);
		}
		
		String lastCheckResult = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getString("last_check_result", "");
		String lastCheckTime = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getString("last_check_time", "");
		// History shows only when both saved values are non-empty, as time, a full-width colon,
		// then the result; the charge button stays hidden in that case.
		if (!lastCheckResult.equals("") && !lastCheckTime.equals("")) {
			titleView.setText("余额查询历史");
			titleView.setVisibility(View.VISIBLE);
			resultView.setText(lastCheckTime + "： " + lastCheckResult);
			resultView.setVisibility(View.VISIBLE);
			chargeButton.setVisibility(View.GONE);
		}
		
		Button queryButton = (Button) findViewById(R.id.btn_query_balance);
		queryButton.setOnClickListener(new BalanceQueryClickListener(this, numberInputText));
		
		chargeButton.setOnClickListener(new BalanceQueryChargeClickListener(this, numberInputText));
	}
	
	@Override
	protected void onPause() {
		if (receiverRegistered) {
			unregisterReceiver(smsReceiver);
			receiverRegistered = false;
		}
		super.onPause();
	}
}
