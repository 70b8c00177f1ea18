/*
 * Runnable that opens OrderListActivity, building the intent from the application context of the
 * callback owner's activity and starting it from that activity.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Intent;

final class OpenOrderListRunnable implements Runnable{
	final GameCreateOrderCallback owner;
	
	OpenOrderListRunnable(GameCreateOrderCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent();
		intent.setClass(owner.activity.getApplicationContext(), OrderListActivity.class);
		owner.activity.startActivity(intent);
	}}
