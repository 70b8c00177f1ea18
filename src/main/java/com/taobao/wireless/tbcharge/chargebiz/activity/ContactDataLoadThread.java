/*
 * Background thread that runs PhoneNumberActivity.prepareData. Whether that returns or throws, the
 * thread marks preparation finished and, if a handler is registered, posts message 1 to it.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.util.Log;

final class ContactDataLoadThread extends Thread {
	final Context context;

	ContactDataLoadThread(Context context) {
		this.context = context;
	}

	public final void run() {
		try {
			PhoneNumberActivity.prepareData(context);
		} catch (Exception e) {

		} finally {
			PhoneNumberActivity.setPrepareFinished();
			Log.d("PhoneNumberActivity", "in prepareData mPrepareDataFinished = true");
			if (PhoneNumberActivity.handler != null) {
				Log.d("PhoneNumberActivity", "in prepareData mHandler.sendEmptyMessage(MSG_PREPARE_DATA_FINISH);");
				// What-code 1 is the one NumberListHandler treats as data ready.
				PhoneNumberActivity.handler.sendEmptyMessage(1);
			}
		}
	}
}
