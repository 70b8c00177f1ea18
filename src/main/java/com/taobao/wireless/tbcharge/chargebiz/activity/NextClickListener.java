/*
 * Handles the Next button. If at least one charge number line exists, it collects each line's
 * KeyValuePair tag in display order and starts PhoneConfirmOrderActivity with them as the numbers
 * extra; otherwise it shows an alert.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.KeyValuePair;

import java.util.ArrayList;

final class NextClickListener implements View.OnClickListener {
	final PhoneInputChargeActivity activity;

	NextClickListener(PhoneInputChargeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "Next");
		if (activity.chargeNumberContainer.getChildCount() == 0) {
			activity.showAlert("请填写充值的手机号码。");
			return;
		} else {
			Intent intent = new Intent();
			ArrayList numbers = new ArrayList();
			for (int i = 0; i < activity.chargeNumberContainer.getChildCount(); i++) {
				View view = activity.chargeNumberContainer.getChildAt(i);
				KeyValuePair pair = (KeyValuePair) view.getTag();
				numbers.add(pair);
			}
			// The ArrayList goes in as a Serializable extra, so every KeyValuePair in it must be
			// serializable for the Intent to carry it.
			intent.putExtra("numbers", numbers);

			intent.setClass(activity.getApplicationContext(),
					PhoneConfirmOrderActivity.class);
			activity.startActivity(intent);
		}
	}
}
