/*
 * Handles taps on the login back button. It records the click for page "login_page" with the
 * statistics library, then closes the hosting screen if the context given at construction is an
 * Activity.
 */
package com.taobao.wireless.tbcharge.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

final class BackButtonClickListener implements View.OnClickListener {

    final LoginBackButtonView view;
    final Context context;

    BackButtonClickListener(LoginBackButtonView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public final void onClick(View view) {
        TBS.Page.ctrlClicked("login_page", CT.Button, "title_back");
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
