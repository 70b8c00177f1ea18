package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.res.ColorStateList;
import android.text.Editable;

final class DelayedNumberUpdate implements Runnable {
	final PhoneInputTextWatcher watcher;
	final ColorStateList colors;
	final String number;
	final Editable str;

	DelayedNumberUpdate(PhoneInputTextWatcher watcher, ColorStateList colors,
			String number, Editable str) {
		this.watcher = watcher;
		this.colors = colors;
		this.number = number;
		this.str = str;
	}

	/**
	 * Clearing the Editable runs afterTextChanged again with empty text, which shows the hint
	 * again.
	 */
	public final void run() {
		watcher.activity.numberInput.setTextColor(colors);
		watcher.activity.addInputNumber(number);
		str.clear();
	}
}
