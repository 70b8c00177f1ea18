/*
 * Posted by PhoneInputTextWatcher after a full number is typed. It restores the saved text colors,
 * adds the 11-digit number to the activity, then clears the typed text.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.res.ColorStateList;
import android.text.Editable;

final class DelayedNumberUpdate implements Runnable {
	final PhoneInputTextWatcher watcher;
	final ColorStateList colors;
	final String number;
	final Editable text;

	DelayedNumberUpdate(PhoneInputTextWatcher watcher, ColorStateList colors,
			String number, Editable text) {
		this.watcher = watcher;
		this.colors = colors;
		this.number = number;
		this.text = text;
	}

	public final void run() {
		watcher.activity.numberInput.setTextColor(colors);
		watcher.activity.addInputNumber(number);
		text.clear();
	}
}
