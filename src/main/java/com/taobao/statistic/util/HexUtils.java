/*
 * Turns byte arrays into lowercase hex strings, two characters per byte.
 */
package com.taobao.statistic.util;

public class HexUtils {

	/**
	 * 字节数组转为十六进制字符串，每字节两个小写字符
	 */
	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// b & 0xff gives an int from 0 to 255, so the byte -1 prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
