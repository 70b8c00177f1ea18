/*
 * Turns one raw trace line into readable text. translate splits the line on "||" into page, event
 * ID, three arguments and kvs, and translateContent picks a per-category translator by eventID /
 * 1000. Its result, or a NoMatch line when it returns empty, gets ",Kvs:...}" appended, which
 * closes the brace each translator leaves open. enableRawEventIdFormat makes all later output
 * carry the numeric ID as its label prefix.
 */
package com.taobao.statistic.translate;

import com.taobao.statistic.Logger;
import com.taobao.statistic.library.PageNameParser;
import com.taobao.statistic.util.StringUtils;

/**
 * 将原始数据转换成格式化的数据
 *
 */
public class TraceLogTranslator {
	
	/**
	 * Static, and nothing here resets it, so once enabled it applies to every later call from any
	 * thread.
	 */
	private static boolean rawEventIdFormat = false;

	/**
	 * 保留ID格式的Trace信息
	 */
	public static void enableRawEventIdFormat() {
		rawEventIdFormat = true;
	}
	
	/**
	 * 原始的Trace信息转换为格式化的Trace信息
	 * @param traceContent 原始的Trace信息
	 * @return 格式化内容，原始信息为空时返回null
	 */
	public static String translate(String traceContent) {
		String content = null;

		if(StringUtils.isEmpty(traceContent)) {
			content = null;
		} else {
			// The limit of 8 keeps any further "||" inside kvs, and fields 0 and 1 are not used.
			// Example: "a||b||Home||2001||x||y||3||k=v" gives the page from Home, event 2001, args
			// x, y and 3, and kvs k=v.
			String[] fields = traceContent.split("\\|\\|", 8); //log spliter
			// Fields absent from a short line print as "-".
			String page = "-", eventID = "-", arg1 = "-", arg2 = "-", arg3 = "-", kvs = "-";
			
			if(fields.length > 2) {
				page = PageNameParser.getPageName(fields[2]);
			}
			if(fields.length > 3) {
				// With fewer than four fields, eventID stays "-" and translateContent gives NoMatch.
				eventID = fields[3];
			}
			if(fields.length > 4) {
				arg1 = fields[4];
			}
			if(fields.length > 5) {
				arg2 = fields[5];
			}
			if(fields.length > 6) {
				arg3 = fields[6];
			}
			if(fields.length > 7) {
				kvs = fields[7];
			}
			
			content = translateContent(page, eventID, arg1, arg2, arg3, kvs);
		}
		
		return content;
	}
	
	
	private static String translateContent(String page, String eventID, String arg1, String arg2, String arg3, String kvs) {
		
		String content = "";
		
		int i_eventID = 0;
		try {
			i_eventID = Integer.parseInt(eventID);
		} catch (NumberFormatException e) {
			// A missing or non-numeric event ID stays 0, which no translator matches: NoMatch.
		}
		// Integer division picks the category: 2101 / 1000 = 2 goes to the page translator, and
		// 20001 / 1000 = 20 to the special range. -1500 gives -1, which matches no case.
		int i_divEventID = i_eventID / 1000;
		
		switch(i_divEventID) {
		case 0:
			content = GeneralEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:Error,EventID:" + i_eventID + ")");
			}
			
			break;
		case 1:
			content = SystemEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:Error,EventID:" + i_eventID + ")");
			}
			
			break;
		case 2:
			content = PageEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:Page,EventID:" + i_eventID + ")");
			}
			
			break;
		case 3:
			content = PerformanceEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:Performance,EventID:" + i_eventID + ")");
			}
			
			break;
		case 4:
			content = NetworkEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:Network,EventID:" + i_eventID + ")");
			}
			
			break;
		case 5:
			content = ShareEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:Share,EventID:" + i_eventID + ")");
			}
			
			break;
		default:
			
		}
		
		//特定埋点
		if(i_divEventID >= 20 && i_divEventID <= 100) {
			content = SpecialEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:SpecialSegment,EventID:" + i_eventID + ")");
			}
			
		} else if(i_divEventID > 100){ //自定义事件
			content = CustomEventTranslator.translate(i_eventID, page, arg1, arg2, arg3, kvs);
			if(StringUtils.isEmpty(content)) {
				Logger.error("TraceLogTranslater", "Error:Can't translate the log.(Category:Custom,EventID:" + i_eventID + ")");
			}
			
		}
		
		// Example: event 4001 falls in the network range but has no case there, so it ends up as
		// NoMatch with the three raw arguments.
		if(StringUtils.isEmpty(content)) {
			content = String.format("(NoMatch){Page:%s,arg1:%s,arg2:%s,arg3:%s", PageNameParser.getPageName(page), arg1, arg2, arg3);
		}
		
		if(!rawEventIdFormat) {
			content = String.format("%s,Kvs:%s}", content, kvs);
		} else {
			// substring(1) drops the leading "(", so event 2001 gives
			// "(2001:PAGE_ENTER){Page:...,Kvs:...}".
			content = String.format("(%s:%s,Kvs:%s}", i_eventID, content.substring(1), kvs);
		}

		return content;
		
	}
}
