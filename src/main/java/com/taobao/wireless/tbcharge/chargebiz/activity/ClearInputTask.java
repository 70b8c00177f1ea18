/*
 * Runnable that empties the activity's phone number input field when run.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

final class ClearInputTask implements Runnable {
	final PhoneInputChargeActivity activity;

	ClearInputTask(PhoneInputChargeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.numberInput.setText("");
	}
}
