/*
 * Handles a tap on the About entry of the welcome screen menu. It records the click for
 * statistics, closes the menu and opens AboutActivity.
 */
package com.taobao.wireless.tbcharge;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.common.AboutActivity;

final class AboutClickListener implements View.OnClickListener {
	final WelcomeActivity activity;
	
	AboutClickListener(WelcomeActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onClick(final View v){
		Intent intent=new Intent();
		TBS.Page.ctrlClicked(this.activity.getPageName(), CT.Button, "About");
		// Passing false leaves the menu collapsed before the new screen opens.
		this.activity.toggleMenu(false);
		intent.setClass(this.activity.getApplicationContext(), AboutActivity.class);
		this.activity.startActivity(intent);
	}
}
