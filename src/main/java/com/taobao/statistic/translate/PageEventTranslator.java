/*
 * Formats page lifecycle events 2001–2004 and control events 2101–2103 as a labelled field list;
 * unknown IDs give an empty string. Page names pass through PageNameParser.getPageName, and the
 * control events also pass arg1 through getControlName. The caller closes the brace that each
 * format opens.
 */
package com.taobao.statistic.translate;

import com.taobao.statistic.library.PageNameParser;

class PageEventTranslator {
	
	/**
	 * 页面事件ID从2000开始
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
		case 2001:
			{
				content = String.format("(PAGE_ENTER){Page:%s,From:%s,By:%s,Depth:%s", PageNameParser.getPageName(page), arg1, arg2, arg3);
				
			}
			break;
		case 2002:
			{
				content = String.format("(PAGE_LEAVE){Page:%s,Resident:%sms,NetworkTraffic:%sB", PageNameParser.getPageName(page), arg1, arg2);
				
			}
			break;
		case 2003:
			{
				content = String.format("(PAGE_CREATE){Page:%s,CreateInterval:%sms,SwitchInterval:%sms", PageNameParser.getPageName(page), arg1, arg2);
				
			}
			break;
		case 2004:
			{
				content = String.format("(PAGE_DESTORY){Page:%s,Resident:%sms", PageNameParser.getPageName(page), arg1);
				
			}
			break;
		case 2101:
			{
				// The control name is derived from arg1 rather than printed raw.
				String controlName = PageNameParser.getControlName(arg1);
				content = String.format("(PAGE_CTL_CLICKED){Page:%s,ControlName:%s", PageNameParser.getPageName(page), controlName);
				
			}
			break;
		case 2102:
			{
				String controlName = PageNameParser.getControlName(arg1);
				// arg2 is not used here; the index comes from arg3.
				content = String.format("(PAGE_CTL_ITEM_SELECTED){Page:%s,ControlName:%s,Index:%s", PageNameParser.getPageName(page), controlName, arg3);
				
			}
			break;
		case 2103:
			{				
				String controlName = PageNameParser.getControlName(arg1);
				content = String.format("(PAGE_CTL_LONG_CLICKED){Page:%s,ControlName:%s", PageNameParser.getPageName(page), controlName);
				
			}
			break;
		
		default:
		}
		return content;
	}

}
