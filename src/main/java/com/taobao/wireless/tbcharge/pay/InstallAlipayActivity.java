package com.taobao.wireless.tbcharge.pay;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.wireless.tbcharge.R;

/**
 * Blank host page for the install dialog. One listener instance serves both buttons.
 */
public class InstallAlipayActivity extends Activity {
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(1);
		setContentView(R.layout.blank_page);
		FinishActivityClickListener locafinishActivityClickListener = new FinishActivityClickListener(this);
		PayManager.showInstallDialog(this, locafinishActivityClickListener, locafinishActivityClickListener);
	}
}
