/*
 * Opens the order confirmation screen for a tapped card row. The ChargeDetail comes from the view
 * tag set in ItemAdapter.getView, and the click is logged as chargeType:price. The item and the
 * charge type are passed as extras under GameItemBean and charge_type.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;

final class ItemClickListener implements View.OnClickListener {
	final GameFirstChargeActivity activity;

	ItemClickListener(GameFirstChargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ChargeDetail item = (ChargeDetail) v.getTag();
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, activity.chargeType + ":" + item.getPrice());
		Intent intent = new Intent();
		intent.putExtra("charge_type", activity.chargeType);
		intent.setClass(activity, GameConfirmOrderActivity.class);
		intent.putExtra("GameItemBean", item);
		activity.startActivity(intent);
	}
}
