/*
 * Handles the balance-query button. It logs the click and normalizes the typed number. On success
 * it saves the number to preferences, sends an sms_info request through
 * BalanceQueryRequestCallback, and puts the result and title views into a waiting state with the
 * charge button hidden.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.ChargeHelper;

final class BalanceQueryClickListener implements View.OnClickListener {

	final BalanceQueryActivity activity;
	final EditText numberInput;

	BalanceQueryClickListener(BalanceQueryActivity activity, EditText etPhone) {
		this.activity = activity;
		this.numberInput = etPhone;
	}

	public final void onClick(View v) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "Query");
		String inputNum = numberInput.getText().toString();
		String number = ChargeHelper.normalizePhone(inputNum);
		// A null from normalizePhone means the input was rejected, so the alert is shown and
		// nothing is saved or sent.
		if (number == null) {
			activity.showAlert("输入号码不合法");
			return;
		} else {
			// The number is committed under self_number before the request is executed, so it is
			// stored whatever the query's outcome.
			SharedPreferences sp = activity.getSharedPreferences("charge_default_preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("self_number", number);
			editor.commit();
			BalanceQueryRequestCallback requester = new BalanceQueryRequestCallback(activity);
			BizRequest request = new BizRequest();
			request.setApiName("/api/recharge/sms_info");
			request.putParam("mobile", number);
			requester.execute(request);
			activity.resultView.setText("余额查询中，请稍候。");
			activity.resultView.setVisibility(View.VISIBLE);
			activity.titleView.setText("温馨提示");
			activity.titleView.setVisibility(View.VISIBLE);
			activity.chargeButton.setVisibility(View.GONE);
			return;
		}
	}

}
