package com.taobao.statistic.translate;

class CustomEventTranslator {
	
	/**
	 * 自定义事件ID从101000开始
	 * @param eventID
	 * @param page
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param kvs
	 * @return 日志转换后的字符串
	 */
	static String translate(int eventID, String page, String arg1, String arg2, String arg3, String kvs) {
		// Always returns empty, so the caller logs an error and falls back to its NoMatch form.
		return "";
	}

}
