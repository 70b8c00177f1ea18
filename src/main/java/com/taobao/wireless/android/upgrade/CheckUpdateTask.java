/*
 * Runs one upgrade check off the UI thread and turns the reply into UI. onPreExecute shows a
 * progress dialog unless silent, doInBackground posts the prepared BizRequest params to url
 * through the checker's HTTP client, and onPostExecute dismisses that dialog and shows either the
 * upgrade dialog or a toast. It writes upgradeVersion and upgradeUrl into the shared
 * UpgradeChecker, which UpgradeDownloadListener later reads when the confirm button starts the
 * download.
 */
package com.taobao.wireless.android.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 检查更新
 */
final class CheckUpdateTask extends AsyncTask {
    final UpgradeChecker upgrader;

    private String url;

    /**
     * When true, no progress dialog and no toasts appear; only the upgrade dialog can still be
     * shown.
     */
    private boolean silent;

    /**
     * Stays null in silent mode, which is why onPostExecute checks it before dismissing.
     */
    private ProgressDialog progressDialog;

    private BizRequest request;

    CheckUpdateTask(UpgradeChecker upgrader, String url,
            BizRequest request, boolean silent) {
        this.upgrader = upgrader;
        this.url = url;
        this.silent = silent;
        this.request = request;
    }

    /**
     * 请求升级检查接口
     * 
     * @return BizResponse 返回业务模型,请求失败时返回null
     */
    private BizResponse fetchResponse() {
        // Only an IOException from post or parse becomes a null result; any other exception
        // propagates out of the background step.
        BizResponse response = null;
        try {
            InputStream in = upgrader.client.post(url, request.buildParams(),
                    null);
            response = BizResponse.parse(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.fetchResponse();
    }

    @Override
    protected final void onPostExecute(Object result) {
        BizResponse resultValue = (BizResponse) result;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // A null response means the request itself failed, which is different from the server
        // reporting that no upgrade exists.
        if (resultValue == null) {
            if (!this.silent) {
                Toast.makeText(this.upgrader.context,
                        "\u68c0\u67e5\u66f4\u65b0\u5931\u8d25,\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            JSONObject upgradeJsonObject = resultValue.getJson();

            // All three conditions must hold, otherwise control falls through to the up-to-date
            // toast below; optJSONObject returns null for a missing or non-object key, so the
            // chain never throws.
            if ("ok".equalsIgnoreCase(upgradeJsonObject
                    .optString("status"))
                    && upgradeJsonObject.optJSONObject("results") != null
                    && upgradeJsonObject.optJSONObject("results").optJSONObject("upgrade") != null) {
                upgradeJsonObject = upgradeJsonObject.optJSONObject(
                        "results").optJSONObject("upgrade");

                // optString yields an empty string rather than null for a missing key, so both
                // fields are non-null after this and the emptiness check below is enough.
                upgrader.upgradeVersion = upgradeJsonObject
                        .optString("upgradeVersion");
                upgrader.upgradeUrl = upgradeJsonObject
                        .optString("upgradeUrl");
                // optInt gives 0 when the key is missing or not numeric, which counts as a
                // non-forced upgrade.
                int forceUpgrade = upgradeJsonObject
                        .optInt("forceUpgrade");
                String desc = upgradeJsonObject.optString("upgradeDesc");

                if (!upgrader.upgradeUrl.equals("")
                        && !upgrader.upgradeVersion.equals("")) {
                    // Any non-zero forceUpgrade, for example 1, makes the upgrade mandatory and
                    // swaps the negative button for one that exits the process.
                    boolean majorUpdate = true;
                    if (forceUpgrade == 0) {
                        majorUpdate = false;
                    }
                    AlertDialog dialog = new AlertDialog.Builder(
                            this.upgrader.context).create();
                    // Back cannot dismiss the dialog, so the user must pick one of its two
                    // buttons.
                    dialog.setCancelable(false);

                    dialog.setTitle("\u5347\u7ea7\u63d0\u793a");
                    if (desc == null || desc.length() == 0) {
                        dialog.setMessage("\u5f53\u524d\u6700\u65b0\u7248\u672c\u4e3a:"
                                + upgrader.upgradeVersion);
                    } else {
                        dialog.setMessage(desc);
                    }
                    // setButton is the positive slot and setButton2 the negative one; the positive
                    // button always starts the download flow.
                    dialog.setButton("\u786e\u5b9a",
                            new UpgradeDownloadListener(upgrader));
                    
                    if (!majorUpdate) {
                        dialog.setButton2("\u53d6\u6d88",
                                new CancelClickListener(upgrader));
                    } else {
                        dialog.setButton2("\u5173\u95ed",
                                new ExitClickListener(upgrader));
                    }

                    dialog.show();
                    // Returning here skips the up-to-date toast once the upgrade dialog is
                    // showing.
                    return;
                }
            }

            // Reached when the status is not ok, the upgrade object is missing, or its url or
            // version is empty.
            if (!this.silent) {
                Toast.makeText(this.upgrader.context, "\u5f53\u524d\u7248\u672c\u662f\u6700\u65b0\u7248",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is cancelable, but no cancel listener is set, so dismissing it only hides it
        // while the request keeps running.
        if (!this.silent) {
            this.progressDialog = new ProgressDialog(
                    this.upgrader.context);

            this.progressDialog.setMessage("\u6b63\u5728\u68c0\u67e5\u66f4\u65b0...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
        }
    }
}
