/*
 * Blank, titleless activity that only shows the install dialog, using one
 * FinishActivityClickListener for both buttons; the install notification's PendingIntent opens it.
 */
package com.taobao.wireless.tbcharge.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.taobao.wireless.tbcharge.R;

public class InstallAlipayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blank_page);
		FinishActivityClickListener finishListener = new FinishActivityClickListener(this);
		PayManager.showInstallDialog(this, finishListener, finishListener);
	}
}
