/*
 * Computes MD5 digests as hex text, either from a stream or from a string's UTF-8 bytes.
 */
package com.taobao.statistic.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class Md5Utils {

	/**
	 * 计算MD5值（十六进制形式）
	 */
	public static String md5Hex(final InputStream is) throws IOException {
		return digest(is, "MD5");
	}

	/**
	 * Returns the hex MD5 digest of the text's UTF-8 bytes.
	 */
	public static String md5(String text) {
		// An unsupported encoding is a subclass of IOException, so both it and any read error give
		// an empty string instead of an exception.
		try {
			return md5Hex(new ByteArrayInputStream(text.getBytes("UTF-8")));
		} catch (IOException e) {
			return "";
		}
	}

	private static String digest(final InputStream is, final String algorithm)
			throws IOException {
		try {
			final MessageDigest digest = MessageDigest.getInstance(algorithm);

			final byte[] buffer = new byte[1024];
			// Reads in 1024-byte chunks until read returns -1, so the whole stream is consumed and
			// hashed.
			int readCount = is.read(buffer, 0, buffer.length);
			while (readCount > -1) {
				digest.update(buffer, 0, readCount);
				readCount = is.read(buffer, 0, buffer.length);
			}
			return HexUtils.toHex(digest.digest());
		} catch (GeneralSecurityException ex) {
			// A missing digest algorithm is rethrown as an unchecked exception, so callers only
			// have to handle IOException.
			throw new IllegalStateException("Security exception", ex);
		}
	}
}
