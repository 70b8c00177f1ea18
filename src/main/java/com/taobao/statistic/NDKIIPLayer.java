/*
 * Appends blocks of session and trace bytes to one file in the app's files directory and keeps a
 * running byte count of it, which the upload side reads, sends and then trims from the front.
 * java_side_init must supply the context before Init, because Init resolves the file from it; Init
 * then seeds the count from what the file already holds. File access goes through the class lock,
 * so writes, reads and trims don't interleave.
 */
package com.taobao.statistic;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.taobao.statistic.util.LengthPrefixer;

/**
 * Trace文件层（原为本地库，这里用Java实现）。文件在应用的files目录下，由若干块组成，
 * 每块为：4字节长度+会话，4字节长度+traces（traces本身是带长度前缀的记录）。
 */
class NDKIIPLayer {
	private static Context context = null;
	private static File tracesFile = null;
	// 文件中的字节数
	private static long packageSize = 0;

	static boolean java_side_init(Context ctx) {
		context = ctx;
		return ctx != null;
	}

	static synchronized void Init(long threshold, long bufferSize,
			String packageName, String tracesFileName) {
		tracesFile = new File(context.getFilesDir(), tracesFileName);
		packageSize = tracesFile.length();
	}

	/**
	 * 每次写入后即关闭文件，所以Uninit之后仍可追加
	 */
	static synchronized void WriteData(byte[] session, byte[] traces) {
		byte[] block = buildBlock(session, traces);
		try {
			FileOutputStream out = new FileOutputStream(tracesFile, true);
			out.write(block);
			out.close();
			// The count grows only after a complete write; on IOException it stays as it was.
			packageSize += block.length;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static synchronized long GetTracePackageSize() {
		return packageSize;
	}

	static void Uninit() {
		// 文件已在每次写入后关闭
		Logger.debug("NDKIIPLayer", "Uninit");
	}

	static Context getContext() {
		return context;
	}

	static File getTracesFile() {
		return tracesFile;
	}

	static byte[] buildBlock(byte[] session, byte[] traces) {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		// Each length takes 4 bytes; example: a 10-byte session and 300 bytes of traces give a
		// 318-byte block.
		block.write(LengthPrefixer.encodeLength(session.length), 0, 4);
		block.write(session, 0, session.length);
		block.write(LengthPrefixer.encodeLength(traces.length), 0, 4);
		block.write(traces, 0, traces.length);
		return block.toByteArray();
	}

	/**
	 * 读出整个文件，文件不存在时返回空数组
	 */
	static synchronized byte[] readData(File file) {
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
		} catch (IOException e) {
			return new byte[0];
		}
		return data;
	}

	/**
	 * 上传成功后去掉文件开头已上传的length字节，之后追加的数据保留
	 */
	static synchronized void removeData(File file, int length) {
		byte[] data = readData(file);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Keeps only the bytes after length; example: 500 bytes read and 318 uploaded leaves
			// 182, including anything appended after the upload read the file.
			out.write(data, length, data.length - length);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only the traces file's counter follows the trim; other files are cut without touching
		// packageSize.
		if (file.equals(tracesFile)) {
			packageSize = data.length - length;
		}
	}
}
