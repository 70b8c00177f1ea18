/*
 * Opens the contact picker with request code 2012. max_select is the room left out of five number
 * lines, so two existing lines give 3.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class PhoneBookClickListener implements View.OnClickListener {
	final PhoneInputChargeActivity activity;

	PhoneBookClickListener(PhoneInputChargeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "PhoneBook");
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(),
				PhoneNumberActivity.class);
		intent.putExtra("max_select",
				5 - activity.chargeNumberContainer.getChildCount());
		activity.startActivityForResult(intent, 2012);
	}
}
