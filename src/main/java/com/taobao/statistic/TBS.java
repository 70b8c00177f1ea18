/*
 * Static facade grouped by concern: setup calls, Page lifecycle calls keyed by activity class
 * name, and Ext custom events. init hands the context to the manager before starting it, and the
 * result code arrives through OnInitFinishListener. Page calls follow an activity's life: create
 * registers the page name, enter and leave bracket the visible time, destroy ends the page.
 */
package com.taobao.statistic;

import android.content.Context;

/**
 * Public entry of the statistics SDK. Every call hands on to StatisticManager.
 */
public final class TBS {

	public interface OnInitFinishListener {
		/**
		 * 0 ok, 1 no context, 2 bad appKey, 3 library init failed.
		 */
		void onFinish(int code);
	}

	public interface OnCrashCaughtListener {
		void OnCrashCaught();
	}

	public static void setKey(String appKey, String appSecret) {
		StatisticManager.getInstance().setAppKeyAndSecret(appKey, appSecret);
	}

	public static void setChannel(String channel) {
		StatisticManager.getInstance().setChannel(channel);
	}

	public static void init(Context context, OnInitFinishListener listener) {
		StatisticManager sm = StatisticManager.getInstance();
		sm.setContext(context);
		// The context is set first so the manager has it when init runs.
		sm.init(listener);
	}

	public static void uninit() {
		StatisticManager.getInstance().uninit();
	}

	public static class Page {

		public static void create(String className, String pageName) {
			StatisticManager.getInstance().setCurrentPage(className, pageName);
		}

		public static void enter(String className) {
			StatisticManager.getInstance().pageEnter(className);
		}

		public static void leave(String className) {
			StatisticManager.getInstance().pageLeave(className);
		}

		public static void destroy(String className) {
			StatisticManager.getInstance().pageFinish(className);
		}

		public static void ctrlClicked(String pageOrClassName, CT type, String controlName) {
			// toString gives the constant name, the prefix in control names like Button-Name.
			StatisticManager.getInstance().trackControlClick(pageOrClassName,
					type.toString(), controlName, false);
		}

		/**
		 * Unlike the overload above, no page or class name is passed.
		 */
		public static void ctrlClicked(CT type, String controlName) {
			StatisticManager.getInstance().trackControlClick(type.toString(),
					controlName, false);
		}
	}

	public static class Ext {

		public static void commitEvent(String page, int eventId, Object arg1,
				Object arg2, Object arg3, String... kvs) {
			// The Object args are passed through unconverted.
			StatisticManager.getInstance().trackEvent(page, eventId, arg1, arg2,
					arg3, kvs);
		}
	}
}
