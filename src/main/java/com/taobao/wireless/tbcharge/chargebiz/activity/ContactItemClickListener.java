/*
 * Toggles a contact row's checkbox and keeps the activity's selectedItems in step with it,
 * refusing new selections once maxSelect is reached.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;

final class ContactItemClickListener implements View.OnClickListener {
	final PhoneNumberActivity activity;

	ContactItemClickListener(PhoneNumberActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "ContactItem");
		CheckBox cb = (CheckBox) v.findViewById(R.id.item_check_box);
		boolean checked = cb.isChecked();
		// Only checking is blocked at the limit. With maxSelect 3 and three rows selected, tapping
		// a fourth row shows the toast, but a selected row can still be unchecked.
		if (!checked && activity.selectedItems.size() >= activity.maxSelect) {
			Toast.makeText(activity, "已达到号码数上限", 2000).show();
		} else {
			cb.setChecked(!checked);
			ContactInfo info = (ContactInfo) v.getTag();
			if (cb.isChecked()) {
				activity.selectedItems.add(info);
			} else {
				activity.selectedItems.remove(info);
			}
		}
	}
}
