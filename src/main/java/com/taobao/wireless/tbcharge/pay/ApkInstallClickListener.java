/*
 * Responds to a dialog button by cancelling the notification with PayManager.notificationId,
 * copying a bundled APK asset into the cache directory and opening it with the package installer.
 * It then passes the click on to an optional wrapped listener, after the installer has already
 * been requested.
 */
package com.taobao.wireless.tbcharge.pay;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ApkInstallClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final DialogInterface.OnClickListener listener;

	ApkInstallClickListener(Context c, DialogInterface.OnClickListener l) {

		context = c;
		listener = l;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(PayManager.notificationId);
		final String cacheDir = context.getCacheDir().getAbsolutePath();
		// The file name is fixed, so each click overwrites the same temp.apk left by an earlier
		// one.
		final String apkPath = cacheDir + "/temp.apk";
		PayManager.copyAssetExecutable(context,
				"alipay_plugin_2.5.0_1221.apk", apkPath);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when context is not an Activity, because starting an activity from another kind
		// of context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final Uri uri = Uri.parse("file://" + apkPath);
		// 第二个参数的mimeType决定此intent和哪个程序相关联
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
		if (listener != null) {
			listener.onClick(dialog, which);
		}
	}

}
