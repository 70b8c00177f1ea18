/*
 * Pulls short page and control names out of compound strings by cutting around underscore and dash
 * separators.
 */
package com.taobao.statistic.library;

import com.taobao.statistic.util.StringUtils;

/**
 * 页面名称解析器
 * 
 * 
 */
public class PageNameParser {
	
	/**
	 * 解析页面名称
	 * a_b-c-d-e|f  //return b
	 * a_b|c		//return b|c
	 * b-c-d		//return b-c-d
	 * @param pageName 完整页面名称
	 * @return 解析得到的页面名称
	 */
	public static String getPageName(String pageName) {

		String ret = "";

		if (StringUtils.isEmpty(pageName)) {
			return ret;
		}

		// An underscore at position 0 counts as no underscore. For "a_b-c" the start is 1 and the
		// dash at 3 gives "b", while "a_b|c" has no dash and gives "b|c".
		int startPos = pageName.indexOf("_");
		int endPos = -1;

		if (startPos > 0) {
			endPos = pageName.indexOf("-", startPos);
		}

		if (endPos > 0) {
			ret = pageName.substring(startPos + 1, endPos);
		} else if (startPos > 0) {
			ret = pageName.substring(startPos + 1);
		} else {
			ret = pageName;

		}
		return ret;
	}

	/**
	 * 解析控件名称
	 * 
	 * @param controlName 完整控件名称
	 * @return 解析得到的控件名称
	 */
	public static String getControlName(String controlName) {
		String ret = "";

		if (StringUtils.isEmpty(controlName)) {
			return ret;
		}

		// Takes the text after the last dash, so "x-y-z" yields "z". Because lastIndexOf finds the
		// final dash, the indexOf that follows finds none. A string with no dash, or with a dash
		// only at position 0, is returned whole.
		int startPos = controlName.lastIndexOf("-");
		int endPos = -1;

		if (startPos > 0) {
			endPos = controlName.indexOf("-", startPos + 1);
		}

		if (endPos > 0) {
			ret = controlName.substring(startPos + 1, endPos);
		} else if (startPos > 0) {
			ret = controlName.substring(startPos + 1);
		} else {
			ret = controlName;

		}
		return ret;
	}
}
