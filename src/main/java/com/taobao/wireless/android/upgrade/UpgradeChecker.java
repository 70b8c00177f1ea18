/*
 * Entry point of the upgrade flow and the state its helpers share. checkUpgrade builds a
 * BizRequest and starts CheckUpdateTask. That task fills upgradeVersion and upgradeUrl,
 * UpgradeDownloadListener reads them to start DownloadApkTask, and DownloadApkTask saves to
 * apkPath and calls installApk. All of them use this context for dialogs, toasts and the install
 * intent.
 */
package com.taobao.wireless.android.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.HttpClientApi;
import com.taobao.wireless.android.util.Urls;

import java.io.File;
import java.util.Arrays;

/**
 * 升级功能
 */
public final class UpgradeChecker {
    Context context;
    HttpClientApi client;
    /**
     * Fixed per package as the external storage root, a slash, the package name and .apk; package
     * a.b gives root/a.b.apk.
     */
    String apkPath = null;
    /**
     * Set only by CheckUpdateTask after a successful check and null until then.
     */
    String upgradeUrl;
    String upgradeVersion;

    public UpgradeChecker(Context context, HttpClientApi client) {
        this.client = client;
        this.context = context;
        this.apkPath = Environment.getExternalStorageDirectory() + "/" + this.context.getPackageName() + ".apk";
    }

    public final void installApk(String filePath) {
        try {
            File file = new File(filePath);
            PackageManager pm = this.context.getPackageManager();
            // a package signed by another key is not ours; one that can't be read the installer refuses
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            // Installs only an existing path ending in .apk whose archive either can't be parsed
            // or carries exactly the same signature array as the running package; anything else
            // goes to the catch and is only logged.
            if ((file.exists()) && (filePath.endsWith(".apk")) && (archive == null || Arrays.equals(archive.signatures,
                    pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES).signatures))) {
                Intent intent = new Intent();
                // NEW_TASK is needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                this.context.startActivity(intent);
            } else {
                // Thrown into the local catch, so a rejected file produces only a stack trace and
                // the caller gets no result.
                throw new Exception("Nothing found ...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkUpgrade(String appName, String clientVersion,
            boolean inBackground) {
        String url = Urls.baseUrl;

        BizRequest request = new BizRequest();
        // The endpoint is baseUrl followed by this API name, and the same name is posted through
        // the task.
        request.setApiName("/api/recharge/check_upgrade");
        request.putParam("clientVersion", clientVersion);
        request.putParam("appName", appName);
        // Common params are added after the app-specific ones; CheckUpdateTask later posts
        // request.buildParams().
        request.addCommonParams();

        // inBackground becomes the task's silent flag, so true suppresses the progress dialog and
        // toasts; AsyncTask.execute must be called from the main thread.
        new CheckUpdateTask(this, url + request.getApiName(), request,
                inBackground).execute();
    }
}
