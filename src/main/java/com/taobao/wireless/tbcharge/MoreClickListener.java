/*
 * Records a click on the More button. It then flips the menu by passing the inverse of
 * activity.expanded to toggleMenu.
 */
package com.taobao.wireless.tbcharge;

import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class MoreClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	
	MoreClickListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onClick(final View v) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "More");
		activity.toggleMenu(!activity.expanded);
	}
}
