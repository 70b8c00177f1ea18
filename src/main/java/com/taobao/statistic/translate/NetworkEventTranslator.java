/*
 * Formats network trace events 4002–4008 as a label in parentheses followed by named fields; any
 * other ID gives an empty string, which the dispatcher treats as no match. Each result leaves its
 * brace open for the caller to append the kvs field and close it.
 */
package com.taobao.statistic.translate;

import java.net.URLDecoder;

import com.taobao.statistic.library.PageNameParser;

class NetworkEventTranslator {

	/**
	 * 网络事件ID从4000开始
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
		case 4002:
			{
				content = String.format("(NETWORK_PUSH_ARRIVE){Page:%s,Category:%s", PageNameParser.getPageName(page), arg1);
				
			}
			break;
		case 4003:
			{
				content = String.format("(NETWORK_PUSH_DISPLAY){Page:%s,Category:%s", PageNameParser.getPageName(page), arg1);
				
			}
			break;
		case 4004:
			{
				content = String.format("(NETWORK_PUSH_VIEW){Page:%s,Category:%s", PageNameParser.getPageName(page), arg1);
				
			}
			break;
		case 4005:
			{
				// URLDecoder.decode turns the keyword's %-escapes and '+' signs back into text
				// using the platform default charset, and throws IllegalArgumentException on a
				// malformed escape.
				content = String.format("(NETWORK_SEARCH){Page:%s,Category:%s,Keyword:%s", PageNameParser.getPageName(page), arg1, URLDecoder.decode(arg2));
				
			}
			break;
		case 4006:
			{
				content = String.format("(NETWORK_WEBPAGE){Page:%s,Url:%s,Ref:%s", PageNameParser.getPageName(page), arg1, arg2);
				
			}
			break;
		case 4007:
			{
				content = String.format("(NETWORK_TRAFFIC){Page:%s,Total:%sB,Mobile:%sB,Wifi:%sB", PageNameParser.getPageName(page), arg1, arg2, arg3);
				
			}
			break;
		case 4008:
			{
				content = String.format("(NETWORK_DOWNLOAD){Page:%s,ItemId:%s,Size:%sB,TimeConsume:%sms", PageNameParser.getPageName(page), arg1, arg2, arg3);
				
			}
			break;
		
		default:
		}
		
		return content;
	}
}
