/*
 * Turns HANDLER_CHECK_CODE_MESSAGE messages, which LoginTask sends when a check code is required,
 * into a new CheckCodeLoader thread seeded with the current check-code data. Any other message
 * gets Handler's default handling.
 */
package com.taobao.wireless.tbcharge.account;

import android.os.Handler;
import android.os.Message;

final class CheckCodeHandler extends Handler {
    final LoginActivity activity;

    CheckCodeHandler(LoginActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case LoginActivity.HANDLER_CHECK_CODE_MESSAGE:
                final CheckCodeLoader loader = new CheckCodeLoader(activity, activity.loginManager.getCheckCodeData());
                loader.start();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
