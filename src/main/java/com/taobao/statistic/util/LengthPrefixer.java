/*
 * Encodes record lengths as four big-endian bytes, the prefix used throughout the traces file
 * format.
 */
package com.taobao.statistic.util;

public class LengthPrefixer {

	/**
	 * 记录长度前缀：4字节，高位在前；长度为负时返回null
	 */
	public static byte[] encodeLength(int len) {
		if (len < 0) {
			return null;
		}
		// Example: 300 becomes 00 00 01 2c.
		return new byte[] { (byte) (len >>> 24), (byte) (len >>> 16),
				(byte) (len >>> 8), (byte) len };
	}
}
