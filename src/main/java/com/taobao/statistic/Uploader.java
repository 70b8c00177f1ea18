/*
 * Listens for successful trace writes and, when uploads aren't disabled and a network is up,
 * starts a thread that sends the whole traces file as a multipart POST to the gateway and trims
 * the sent bytes on success. uploadFile and upload are static synchronized, so they share the
 * class lock and one upload runs at a time, including calls made directly from Yolanda.
 */
package com.taobao.statistic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.taobao.statistic.library.ResultParser;
import com.taobao.statistic.util.NetworkUtils;

/**
 * 上传trace文件：每次写入文件后，有网络时在后台上传，成功后清掉已上传的部分。
 * 同一时间只有一个上传。
 */
class Uploader implements WriteDataHelper.WriteSuccessListener {
	private static Uploader instance = null;
	private static ReentrantLock lock = new ReentrantLock();
	/**
	 * Checked only when a write succeeds, so an upload already started still finishes after it is
	 * set.
	 */
	private static boolean disabled = false;

	static Uploader getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new Uploader();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	static void destroyInstance() {
		instance = null;
	}

	static void setDisabled(boolean disable) {
		disabled = disable;
	}

	@Override
	public void onWriteSuccess() {
		if (disabled || !NetworkUtils.isNetworkAvailable(NDKIIPLayer.getContext())) {
			return;
		}
		// Each successful write starts its own thread; these threads wait on the class lock in
		// uploadFile.
		final File file = NDKIIPLayer.getTracesFile();
		new Thread() {
			@Override
			public void run() {
				uploadFile(file);
			}
		}.start();
	}

	static synchronized void uploadFile(File file) {
		byte[] data = NDKIIPLayer.readData(file);
		// An empty or unreadable file sends nothing. Only data.length bytes are removed, so traces
		// appended during the upload stay for the next one, and a failed upload leaves the file as
		// it was.
		if (data.length > 0 && upload(file.getName(), data)) {
			NDKIIPLayer.removeData(file, data.length);
		}
	}

	/**
	 * POST multipart：buildUploadBody的各部分，加上文件部分"data"和结束分隔线
	 */
	static synchronized boolean upload(String fileName, byte[] data) {
		if (SdkConfig.isDebug()) {
			TimingStats.getInstance().markUploadStart();
		}
		boolean success = false;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Body order: the parts from buildUploadBody, the file part named data with its file
			// name, the raw bytes, then the closing boundary, which must match the boundary in the
			// Content-Type header.
			body.write(MtopRequestBuilder.buildUploadBody().getBytes("UTF-8"));
			body.write(("--android_BOUNDARY\r\nContent-Disposition: form-data; name=\"data\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(data);
			body.write("\r\n--android_BOUNDARY--\r\n".getBytes("UTF-8"));

			HttpParams params = new BasicHttpParams();
			// Five-second connect and read timeouts; a timeout surfaces as IOException and the
			// upload counts as failed.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpClient client = new DefaultHttpClient(params);
			HttpPost request = new HttpPost(MtopRequestBuilder.getGatewayUrl()
					+ "?api=mtop.common.uploadResourceConfig");
			request.setHeader("Content-Type", "multipart/form-data; boundary=android_BOUNDARY");
			request.setEntity(new ByteArrayEntity(body.toByteArray()));
			HttpResponse response = client.execute(request);
			// Success is decided from the response body by ResultParser, not from the HTTP status
			// code.
			success = ResultParser.isSuccess(EntityUtils.toString(response.getEntity(), "UTF-8"));
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (SdkConfig.isDebug()) {
			TimingStats.getInstance().markUploadComplete();
		}
		// Logged whether or not debug is on.
		Logger.debug("Uploader", "upload " + fileName + ":" + success);
		return success;
	}
}
