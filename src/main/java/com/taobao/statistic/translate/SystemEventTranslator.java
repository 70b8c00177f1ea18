/*
 * Formats system events 1001–1010 (install, start, end, location, account and background changes)
 * as a labelled field list, leaving the brace open for TraceLogTranslator to close. Any other ID
 * gives an empty string. Most cases pass the page through PageNameParser.getPageName.
 */
package com.taobao.statistic.translate;

import com.taobao.statistic.library.PageNameParser;

class SystemEventTranslator {

	/**
	 * 系统事件ID占据1000到2000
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
		case 1001:
			{
				content = String.format("(SYS_INSTALLED){Page:%s", PageNameParser.getPageName(page));
				
			}
			break;
		case 1002:
			{
				content = String.format("(SYS_FIRST_START){Page:%s", PageNameParser.getPageName(page));
				
			}
			break;
		case 1003:
			{
				content = String.format("(SYS_START){Page:%s", PageNameParser.getPageName(page));
				
			}
			break;
		case 1004:
			{	
				content = String.format("(SYS_END){Page:%s", PageNameParser.getPageName(page));
				
			}
			break;
		case 1005:
			{
				// arg1 is printed as the longitude and arg2 as the latitude.
				content = String.format("(SYS_LOCATION){Page:%s,Longitude:%s,Latitude:%s", PageNameParser.getPageName(page), arg1, arg2);
				
			}
			break;
		case 1006:
			{
				content = String.format("(SYS_REGISTER){Page:%s,UserNick:%s", PageNameParser.getPageName(page), arg1);
				
			}
			break;
		case 1007:
			{
				content = String.format("(SYS_LOGIN_IN){Page:%s,UserNick:%s", PageNameParser.getPageName(page), arg1);
				
			}
			break;
		case 1008:
			{
				content = String.format("(SYS_LOGIN_OUT){Page:%s,UserNick:%s", PageNameParser.getPageName(page), arg1);
				
			}
			break;
		case 1009:
			{
				// The background events 1009 and 1010 print the page as passed in, without
				// getPageName.
				content = String.format("(SYS_FROM_BACKGROUND){Page:%s", page);
				
			}
			break;
		case 1010:
			{
				content = String.format("(SYS_TO_BACKGROUND){Page:%s,Resident:%sms", page, arg1);
				
			}
			break;
		default:
		}
		
		return content;
	}

}
