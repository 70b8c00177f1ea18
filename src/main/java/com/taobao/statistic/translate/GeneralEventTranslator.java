package com.taobao.statistic.translate;

class GeneralEventTranslator {
	
	/**
	 * 常规事件ID占据0到1000
	 * @param eventID
	 * @param page
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param kvs
	 * @return 日志转换后的文字
	 */
	static String translate(int eventID, String page, String arg1, String arg2, String arg3, String kvs) {
		String content = "";
		
		// Only event 1 produces text. Any other ID returns empty, and the caller logs an error and
		// uses NoMatch.
		switch(eventID) {
		case 1:
			{
				content = "-----";
				
			}
			break;
		default:
				
		}
		
		return content;
	}

}
