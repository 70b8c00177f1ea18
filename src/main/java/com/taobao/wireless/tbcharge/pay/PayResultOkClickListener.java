/*
 * Handles the OK button of PayResultActivity: it records the click under the activity's page name
 * through TBS, then starts the activity's slide-out animation.
 */
package com.taobao.wireless.tbcharge.pay;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class PayResultOkClickListener implements View.OnClickListener {

	final PayResultActivity activity;

	PayResultOkClickListener(final PayResultActivity host) {

		activity = host;
	}

	@Override
	public final void onClick(final View view) {

		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "OK");
		activity.slideOutDogTeeth();
	}
}
