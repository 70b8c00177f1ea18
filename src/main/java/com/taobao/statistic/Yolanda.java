/*
 * Started-only service that uploads on a new thread and then stops itself for that start id. Mode
 * 1 rebuilds a block in the traces-file layout from the intent's session string and trace list and
 * calls Uploader.upload directly.
 */
package com.taobao.statistic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import com.taobao.statistic.util.LengthPrefixer;

/**
 * 退出时的上传服务。startservicemode为0：上传trace文件filename；
 * 为1（时间没有同步）：把sessionstring和tracesbuffer按文件的块格式上传。
 */
public class Yolanda extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		new Thread() {
			@Override
			public void run() {
				if (intent != null) {
					upload(intent);
				}
				stopSelf(startId);
			}
		}.start();
		// Not sticky, so an upload interrupted by the process being killed isn't redelivered.
		return START_NOT_STICKY;
	}

	private void upload(Intent intent) {
		String fileName = intent.getStringExtra("filename");
		if (intent.getIntExtra("startservicemode", 0) != 1) {
			// Any mode other than 1, including a missing extra, uploads the named file; uploadFile
			// trims it after success.
			Uploader.uploadFile(new File(getFilesDir(), fileName));
			return;
		}
		String session = intent.getStringExtra("sessionstring");
		ArrayList<String> traces = intent.getStringArrayListExtra("tracesbuffer");
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			for (String trace : traces) {
				byte[] data = trace.getBytes("UTF-8");
				// Each trace gets its own 4-byte length prefix, the record format inside a block's
				// traces part.
				buffer.write(LengthPrefixer.encodeLength(data.length), 0, 4);
				buffer.write(data, 0, data.length);
			}
			Uploader.upload(fileName, NDKIIPLayer.buildBlock(session.getBytes("UTF-8"),
					buffer.toByteArray()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
