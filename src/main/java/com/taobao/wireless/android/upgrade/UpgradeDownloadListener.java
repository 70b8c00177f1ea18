/*
 * Positive-button handler of the upgrade dialog: it starts DownloadApkTask for the URL that
 * CheckUpdateTask stored on the checker, or shows a toast when external storage is absent.
 */
package com.taobao.wireless.android.upgrade;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

/**
 * 升级下载时的监听
 */
final class UpgradeDownloadListener implements DialogInterface.OnClickListener {
    final UpgradeChecker upgrader;

    UpgradeDownloadListener(UpgradeChecker upgrader) {
        this.upgrader = upgrader;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProgressDialog downloadDialog = new ProgressDialog(this.upgrader.context);
        downloadDialog.setCancelable(false);

        // DownloadApkTask checks storage again before writing; this check decides whether the task
        // starts at all.
        boolean isSdcardExit = Environment.getExternalStorageDirectory().exists();
        if (isSdcardExit)
            new DownloadApkTask(this.upgrader, this.upgrader.context, this.upgrader.client,
                    this.upgrader.upgradeUrl).execute();
        else
            Toast.makeText(this.upgrader.context, "\u8bf7\u5148\u5b89\u88c5SDCard,\u518d\u4e0b\u8f7d\u66f4\u65b0\u3002",
                    Toast.LENGTH_LONG).show();
    }
}
