package com.taobao.statistic.translate;

class SpecialEventTranslator {
	
	/**
	 * 特定的事件分部，不在上述的范围内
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
		case 20001:
			{
				// The page is inserted as received. The item ID comes from arg3, and longitude and
				// latitude from arg1 and arg2.
				content = String.format("(TAOBAO_VIEW_ITEM_LBS){Page:%s,ItemID:%s,Longitude:%s,Latitude:%s", page, arg3, arg1, arg2);
			}
			break;
		default:
		}
		return content;
	}

}
