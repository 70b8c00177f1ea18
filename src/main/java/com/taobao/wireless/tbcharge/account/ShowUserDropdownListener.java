/*
 * Opens the recent-user pick list, dialog 122, which LoginActivity builds in onCreateDialog.
 */
package com.taobao.wireless.tbcharge.account;

import android.view.View;

final class ShowUserDropdownListener implements View.OnClickListener {
    final LoginActivity activity;

    ShowUserDropdownListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.showDialog(122);
    }
}
