/*
 * Drives the contact list's side letter index. A selection shows the letter in the indicator and
 * scrolls the list to that letter's section, or to a nearby one if the letter has no entries;
 * dismiss and clear toggle the indicator.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;

import com.taobao.wireless.tbcharge.chargebiz.view.OnIndexListener;

final class LetterIndexListener implements
		OnIndexListener {
	final PhoneNumberActivity activity;

	LetterIndexListener(PhoneNumberActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss() {
		activity.indicatorView.setVisibility(View.VISIBLE);
	}

	public final void onSelected(String indexStr) {
		String realIndexStr = null;
		if (activity.adapter == null)
			return;

		activity.indicatorView.setText(indexStr);
		int from = 0;
		int to = 0;
		// For a letter with no section, from becomes the last present letter before it ('#' if
		// present and none precedes), and to becomes the first present letter at or after it. With
		// sections A and D, choosing C gives from 'A' and to 'D'.
		if (!PhoneNumberActivity.indexPositions.containsKey(indexStr)) {

			if (PhoneNumberActivity.indexPositions.containsKey("#")) {
				from = '#';
			}

			// 最后一个小于所选索引的字母
			for (char n = 'A'; n <= 'Z'; n = (char) (n + '\001')) {
				if (!PhoneNumberActivity.indexPositions.containsKey(String.valueOf(n)))
					continue;
				if (indexStr.compareTo(String.valueOf(n)) > 0)
					from = n;
			}

			// 第一个不小于所选索引的字母
			for (char n = 'A'; n <= 'Z'; n = (char) (n + '\001')) {
				if (!PhoneNumberActivity.indexPositions.containsKey(String.valueOf(n)))
					continue;
				if (indexStr.compareTo(String.valueOf(n)) <= 0) {
					to = n;
					break;
				}

			}

			// from wins when set, so to is used only if nothing precedes; choosing A with sections
			// C and F jumps to C.
			if (from != 0)
				realIndexStr = String.valueOf((char) from);
			else if (to != 0)
				realIndexStr = String.valueOf((char) to);
		} else {
			realIndexStr = indexStr;
		}
			
		if (realIndexStr != null) {
			int pos = ((Integer) PhoneNumberActivity.indexPositions
					.get(realIndexStr)).intValue();
			// recentCount rows come before the indexed entries, so positions are shifted by it.
			activity.listView.setSelectionFromTop(activity.recentCount + pos, 0);
		}
	}

	public final void onClear() {
		activity.indicatorView.setVisibility(View.GONE);
	}
}
