package com.taobao.wireless.tbcharge.account;

import org.json.JSONObject;

/**
 * Runs on a worker thread. Image display is posted to checkCodeHandler so the view is only touched
 * on that handler's thread.
 */
final class CheckCodeLoader extends Thread {
    final LoginActivity activity;
    final JSONObject json;

    CheckCodeLoader(LoginActivity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
    }

    public final void run() {
        String checkCodeId = null;
        if (json != null) {
            // Null only when there is no data; a missing key gives "".
            checkCodeId = json.optString("checkCodeId");
        }
        activity.loginManager.fetchCheckCode(checkCodeId);
        JSONObject jsonObject = activity.loginManager.getCheckCodeData();
        String checkCodeUrl = null;
        if (jsonObject != null) {
            checkCodeUrl = jsonObject.optString("checkCodeUrl");
        }
        // No image is requested when the new data has no URL.
        if (checkCodeUrl != null && !checkCodeUrl.equals("")) {
            final CheckCodeImageLoader checkCodeImageLoader = new CheckCodeImageLoader(this, checkCodeUrl);
            activity.checkCodeHandler.post(checkCodeImageLoader);
        }
    }
}
