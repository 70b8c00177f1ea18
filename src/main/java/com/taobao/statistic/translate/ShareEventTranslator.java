package com.taobao.statistic.translate;

import java.net.URLDecoder;

import com.taobao.statistic.library.PageNameParser;

class ShareEventTranslator {

	/**
	 * 分享事件ID从5000开始
	 * @param eventID
	 * @param page
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param kvs
	 * @return 日志转换后的字符串
	 */
	static String translate(int eventID, String page, String arg1, String arg2, String arg3, String kvs) {
		String content = "";
		
		switch(eventID) {
		case 5001:
			{
				// Only the content is URL-decoded. Malformed escapes throw
				// IllegalArgumentException and a null arg2 throws NullPointerException.
				content = String.format("(SHARE_WEIBO){Page:%s,Type:%s,Content:%s", PageNameParser.getPageName(page), arg1, URLDecoder.decode(arg2));
				
			}
			break;
		default:
		}
		
		return content;
	}
}
