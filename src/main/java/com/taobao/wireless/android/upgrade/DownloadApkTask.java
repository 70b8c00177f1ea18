/*
 * Downloads the upgrade APK from the given URL into the checker's apkPath and then hands that file
 * to UpgradeChecker.installApk. A non-cancelable progress dialog, created in the constructor and
 * shown in onPreExecute, stays up until onPostExecute dismisses it. Any exception during the copy
 * becomes FALSE, which shows a toast instead of installing.
 */
package com.taobao.wireless.android.upgrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.taobao.wireless.android.net.HttpClientApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 下载新版本的异步任务
 */
final class DownloadApkTask extends AsyncTask {
    final UpgradeChecker upgrader;

    private Context context;

    private HttpClientApi client;

    private String downloadUrl = null;

    private ProgressDialog progressDialog = null;

    public DownloadApkTask(UpgradeChecker upgrader, Context context,
            HttpClientApi client, String url) {
        this.upgrader = upgrader;
        this.context = context;
        // Created on the calling thread so that onPreExecute and onPostExecute show and dismiss
        // the same instance.
        this.progressDialog = new ProgressDialog(context);
        this.downloadUrl = url;
        this.client = client;
    }

    private Boolean downloadFile() {
        try {
            InputStream is = this.client.get(this.downloadUrl);
            OutputStream os = null;

            boolean isSdcardExit = Environment.getExternalStorageDirectory()
                    .exists();
            //检查SDCard是否存在
            if (isSdcardExit) {
            	
            	File file = new File(this.upgrader.apkPath);
            	// createNewFile leaves an existing file in place and FileOutputStream then
            	// truncates it, so an APK left from an earlier run is overwritten.
            	file.createNewFile();
            	os = new FileOutputStream(file);
            }

            // Copies in 1024-byte chunks until read returns -1; a 2500-byte body arrives as 1024,
            // 1024 and 452.
            byte temp[] = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) != -1) {
                os.write(temp, 0, i);
            }
            os.close();
            is.close();

            return Boolean.TRUE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.downloadFile();
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean isSuccess = (Boolean) result;
        this.progressDialog.dismiss();

        // The file installed is the same apkPath written above, so a successful copy always
        // installs exactly that file.
        if (isSuccess)
            this.upgrader.installApk(this.upgrader.apkPath);
        else
        	Toast.makeText(this.context, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_LONG).show();
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("\u6b63\u5728\u4e0b\u8f7d\u6700\u65b0\u7248\u672c");
        this.progressDialog.show();
    }
}
