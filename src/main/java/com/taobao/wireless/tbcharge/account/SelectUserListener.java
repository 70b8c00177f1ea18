/*
 * Handles a pick in the recent-user dialog. It logs the click, copies the name at the chosen
 * position of getRecentUsers into the username field and dismisses dialog 122. The position
 * indexes the same list the dialog items were copied from.
 */
package com.taobao.wireless.tbcharge.account;

import android.content.DialogInterface;
import android.widget.EditText;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.R;

final class SelectUserListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    SelectUserListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialogInterface, int selected) {
        TBS.Page.ctrlClicked(activity.getPageName(), CT.Button, "SelectPriceDlgItem");
        final String username = (String) activity.getRecentUsers().get(selected);
        final EditText editText = (EditText) activity.findViewById(R.id.user_name);
        editText.setText(username);
        activity.dismissDialog(122);
    }
}
