/*
 * Checks that a string names a single file that can't leave its directory when joined to it.
 */
package com.taobao.statistic.util;

public class FileUtils {

	/**
	 * 是否为单纯的文件名：非空，不含路径分隔符和NUL，也不是"."或".."
	 */
	public static boolean isValidFileName(String name) {
		return !StringUtils.isEmpty(name) && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}
}
