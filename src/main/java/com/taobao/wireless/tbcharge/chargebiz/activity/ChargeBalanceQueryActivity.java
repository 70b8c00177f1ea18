/*
 * Balance-query screen that chooses an SMS query rule by province and carrier. onCreate parses the
 * raw recharge_cat_sms resource into QueryRule entries and a list of provinces without repeats. It
 * then restores the saved province, carrier, phone number and last result from
 * "charge_default_preference" and wires the selectors and buttons. sendQuerySms checks the SIM,
 * disables the query button, registers smsReceiver for sentAction and sends the text. onPause
 * unregisters that receiver when receiverRegistered is set, and onDestroy unregisters smsObserver
 * when it is non-null.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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

import com.taobao.wireless.android.util.ObjectStore;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChargeBalanceQueryActivity extends BaseActivity {
	@Override
	public final String getPageName() {
		return "ChargeBalanceQueryActivity";
	}

	/**
	 * Static, so it is shared by all instances and replaced on each onCreate; it is indexed by the
	 * province selector's tag.
	 */
	static String[] provinceNames = null;
	/**
	 * Indexed by the carrier selector's tag, so a saved cat_choice must be 0, 1 or 2.
	 */
	static final String[] carrierNames = {"移动", "联通", "电信"};
	
	// 从短信规则文件解析出的查询规则
	List queryRules;
	
	String sentAction = "SENT_SMS_ACTION";
	TextView resultText = null;
	TextView resultTitle = null;
	Button chargeNowView = null;
	Button provinceSelector = null;
	Button carrierSelector = null;
	int choiceType = 0;
	ChargeBalanceSmsObserver smsObserver = null;
	boolean receiverRegistered = false;
	Button queryButton = null;
	protected View.OnClickListener clickListener = new ChoiceDialogOpenListener(this); 
	DialogInterface.OnClickListener choiceItemListener = new ChoiceDialogItemListener(this);
	
	BroadcastReceiver smsReceiver = new SmsSentReceiver(this);
	
	Handler timeoutHandler = new QueryResultTimeoutHandler(this);

	// 发送余额查询短信；SIM卡不可用时隐藏结果区域并提示，返回是否已发送
	static boolean sendQuerySms(ChargeBalanceQueryActivity activity, String number, String content) {
		boolean sent;
		// If the SIM is not ready, the method returns false without registering the receiver or
		// disabling the query button. Otherwise it returns true once the send is handed to
		// SmsManager.
		if (((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY) {
			activity.resultText.setVisibility(View.GONE);
			activity.resultTitle.setVisibility(View.GONE);
			activity.chargeNowView.setVisibility(View.GONE);
			activity.showAlert("请检查SIM卡状态。");
			sent = false;
		} else {
			activity.queryButton.setEnabled(false);
			activity.registerReceiver(activity.smsReceiver, new IntentFilter(activity.sentAction));
			activity.receiverRegistered = true;
			SmsManager smsManager = SmsManager.getDefault();
			Intent sentIntent = new Intent(activity.sentAction);
			sentIntent.putExtra("number", number);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
			// number extra. The null delivery intent means only the send outcome is broadcast.
			smsManager.sendTextMessage(number, null, content, PendingIntent.getBroadcast(activity, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT), null);
			sent = true;
		}
		return sent;
	}

	// 标记广播接收器已注销
	static boolean clearReceiverRegistered(ChargeBalanceQueryActivity activity) {
		// Only clears the flag and always returns false. The caller must already have unregistered
		// smsReceiver, or onPause will leave it registered.
		activity.receiverRegistered = false;
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameqq_balance_query_activity_layout);
		setupTitleBar("余额查询");
		provinceSelector = (Button) findViewById(R.id.select_province);
		carrierSelector = (Button) findViewById(R.id.select_operator);
		
		//加载所有的信息
		String catInfoTotalString = ObjectStore.readString(getResources().openRawResource(R.raw.recharge_cat_sms), "utf-8");
		System.out.println("catInfoTotalString is " + catInfoTotalString);
		// Rows are separated by CRLF, and row 0 is a header that the loop below skips.
		String[] catInfo = catInfoTotalString.split("\r\n");
		if (catInfo != null && catInfo.length > 0) {
			queryRules = new ArrayList();
			int length = catInfo.length;
			List provinceList = new ArrayList();
			// 跳过首行，逐行解析省份、类别和“内容-号码”
			for (int i = 1; i < length; i++) {
				// Columns are 1 province, 2 integer category and 3 "content-code"; column 0 is
				// unused. For a row x,P,2,ABC-123 the rule gets province P, catType 2, moContent
				// ABC and moCode 123. A short row throws ArrayIndexOutOfBoundsException, and a
				// non-numeric category throws NumberFormatException.
				String[] items = catInfo[i].split(",");
				QueryRule query = new QueryRule(this);
				query.province = items[1];
				query.catType = Integer.valueOf(items[2]);
				String[] moInfos = items[3].split("-");
				query.moCode = moInfos[1];
				query.moContent = moInfos[0];
				// Provinces keep first-seen order without repeats, so a saved index names the same
				// province as long as the resource is unchanged.
				if (!provinceList.contains(query.province)) {
					provinceList.add(query.province);
				}
				queryRules.add(query);
			}
			provinceNames = new String[provinceList.size()];
			provinceList.toArray(provinceNames);
		}
		
		// The saved index is kept as the button's tag and must be below provinceNames.length, or
		// the lookup throws.
		int provinceChoice = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getInt("province_choice", 0);
		provinceSelector.setTag(provinceChoice);
		provinceSelector.setText(provinceNames[provinceChoice]);
		provinceSelector.setOnClickListener(clickListener);
		
		int catChoice = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getInt("cat_choice", 0);
		carrierSelector.setTag(catChoice);
		carrierSelector.setText(carrierNames[catChoice]);
		carrierSelector.setOnClickListener(clickListener);
		
		resultText = (TextView) findViewById(R.id.txt_query_result);
		resultTitle = (TextView) findViewById(R.id.txt_query_result_title);
		chargeNowView = (Button) findViewById(R.id.btn_charge_now);
		final EditText numberInputText = (EditText) findViewById(R.id.number_input_text);
		String selfNumber = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getString("self_number", "");
		if (!selfNumber.equals("")) {
			numberInputText.setText(selfNumber);
		}
		
		String lastCheckResult = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getString("last_check_result", "");
		String lastCheckTime = getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE).getString("last_check_time", "");
		if (!lastCheckResult.equals("") && !lastCheckTime.equals("")) {
			resultTitle.setText("余额查询历史");
			resultTitle.setVisibility(View.VISIBLE);
			resultText.setText(lastCheckTime + "： " + lastCheckResult);
			resultText.setVisibility(View.VISIBLE);
			chargeNowView.setVisibility(View.GONE);
		}
		
		queryButton = (Button) findViewById(R.id.btn_query_balance);
		queryButton.setOnClickListener(new QueryButtonClickListener(this));
		
		chargeNowView.setOnClickListener(new BackToHomeClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// smsObserver starts null. It is unregistered only when set and then cleared, so the
		// content resolver is never passed a missing observer.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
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
