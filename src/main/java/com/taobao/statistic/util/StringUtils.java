/*
 * String helpers: an emptiness check that treats null and "" the same, and a conversion of any
 * object to text.
 */
package com.taobao.statistic.util;

public class StringUtils {

	/**
	 * 检查字符串是否为空
	 */
	public static boolean isEmpty(String text) {
		return (text == null || text.length() <= 0);
	}

	/**
	 * 把对象变成字符串
	 */
	public static String toText(Object obj) {

		// Null stays null instead of becoming the text "null".
		if (obj == null) {
			return null;
		}

		if (obj instanceof String) {
			return ((String) obj).toString();
		}

		if (obj instanceof Integer) {
			return ((Integer) obj).intValue() + "";
		}

		if (obj instanceof Long) {
			return ((Long) obj).longValue() + "";
		}

		if (obj instanceof Double) {
			return ((Double) obj).doubleValue() + "";
		}

		if (obj instanceof Float) {
			return ((Float) obj).floatValue() + "";
		}

		if (obj instanceof Short) {
			return ((Short) obj).shortValue() + "";
		}

		if (obj instanceof Byte) {
			return ((Byte) obj).byteValue() + "";
		}

		if (obj instanceof Boolean) {
			return ((Boolean) obj).toString();
		}

		if (obj instanceof Character) {
			return ((Character) obj).toString();
		}

		// The boxed-type branches above give the same text as toString would; any other type falls
		// through to its own toString.
		return obj.toString();
	}
}
