/*
 * Removes a charge number line. The delete button carries that line's view as its tag, and the tag
 * is what removeNumberLine receives.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class DeleteNumberClickListener implements View.OnClickListener {
	final PhoneInputChargeActivity activity;

	DeleteNumberClickListener(PhoneInputChargeActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "DeleteNumber");
		activity.removeNumberLine((View) v.getTag());
	}
}
