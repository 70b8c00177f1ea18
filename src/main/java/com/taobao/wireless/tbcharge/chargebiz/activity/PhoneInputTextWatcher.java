/*
 * Watches the phone number field and shows the hint only while the field is empty. A complete
 * phone number is turned orange and handed to DelayedNumberUpdate after 500 ms. Otherwise the
 * label shows a normal or error state.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.ChargeHelper;

final class PhoneInputTextWatcher implements TextWatcher {
	final PhoneInputChargeActivity activity;
	final TextView labelText;

	PhoneInputTextWatcher(PhoneInputChargeActivity activity,
			TextView labelText) {
		this.activity = activity;
		this.labelText = labelText;
	}

	public final void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			activity.hintText.setVisibility(View.VISIBLE);
		} else {
			activity.hintText.setVisibility(View.GONE);
		}

		if (ChargeHelper.isPhoneNumber(s.toString())) {
			String phone = s.toString().replace(" ", "").replace("-", "");
			int len = phone.length();
			// Spaces and dashes are removed and only the last 11 characters are kept, so a
			// 13-digit string keeps its final 11.
			phone = phone.substring(len - 11);

			// The current colors are saved before the orange highlight so that DelayedNumberUpdate
			// can restore them.
			ColorStateList textColors = activity.numberInput.getTextColors();
			activity.numberInput.setTextColor(Color.rgb(255, 120, 0));
			activity.uiHandler.postDelayed(new DelayedNumberUpdate(this, textColors,
					phone, s), 500);
			return;
		}
		// Partial input counts as valid while it is under 11 characters, all digits, and empty or
		// starting with 1. For example, '138' passes but '238' or '13a' shows the error label.
		if (s.length() < 11
				&& (s.length() <= 0 || s.charAt(0) == '1')
				&& (s.toString().matches("\\d*"))) {
			labelText.setText("手机号码：");
			labelText.setTextColor(Color.rgb(81, 81, 81));
		} else {
			labelText.setText("输入错误");
			labelText.setTextColor(Color.rgb(255, 0, 0));
		}
	}

	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}
}
