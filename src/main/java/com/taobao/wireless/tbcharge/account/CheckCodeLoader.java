/*
 * Background thread that asks AccountManager for a new check code and, when the new data holds an
 * image url, passes that url to the UI through checkCodeHandler.
 */
package com.taobao.wireless.tbcharge.account;

import org.json.JSONObject;

final class CheckCodeLoader extends Thread {
    final LoginActivity activity;
    final JSONObject previousCheckCodeData;

    CheckCodeLoader(LoginActivity activity, JSONObject previousCheckCodeData) {
        this.activity = activity;
        this.previousCheckCodeData = previousCheckCodeData;
    }

    public final void run() {
        String checkCodeId = null;
        // The id of the code being replaced goes to fetchCheckCode. With no earlier data it stays
        // null.
        if (previousCheckCodeData != null) {
            checkCodeId = previousCheckCodeData.optString("checkCodeId");
        }
        activity.loginManager.fetchCheckCode(checkCodeId);
        JSONObject checkCodeData = activity.loginManager.getCheckCodeData();
        String checkCodeUrl = null;
        if (checkCodeData != null) {
            checkCodeUrl = checkCodeData.optString("checkCodeUrl");
        }
        // optString returns "" for a missing key, so the url is null only when there is no data at
        // all. Both null and empty mean nothing is posted.
        if (checkCodeUrl != null && !checkCodeUrl.equals("")) {
            final CheckCodeImageLoader checkCodeImageLoader = new CheckCodeImageLoader(this, checkCodeUrl);
            activity.checkCodeHandler.post(checkCodeImageLoader);
        }
    }
}
