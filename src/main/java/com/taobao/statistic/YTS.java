/*
 * One static method that forwards a click with extra key-value strings to the manager, naming no
 * page.
 */
package com.taobao.statistic;

/**
 * Click tracking with extra "k=v" values, on the current page. StatisticManager looks this class
 * up by name to tell an internal client.
 */
public class YTS {

	public static void ctrlClicked(CT type, String controlName, String... kvs) {
		StatisticManager.getInstance().trackControlClick(type.toString(),
				controlName, false, kvs);
	}
}
