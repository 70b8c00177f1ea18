/*
 * Restarts check-code loading on tap by handing the current check-code data to a new
 * CheckCodeLoader thread, which asks the server to replace that code.
 */
package com.taobao.wireless.tbcharge.account;

import android.view.View;

final class ChangeCheckCodeListener implements View.OnClickListener {

    final LoginActivity activity;

    ChangeCheckCodeListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        final CheckCodeLoader loader = new CheckCodeLoader(activity, activity.loginManager.getCheckCodeData());
        loader.start();
    }
}
