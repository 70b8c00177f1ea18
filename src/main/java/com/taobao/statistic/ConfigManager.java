/*
 * Holds the SDK's process-wide tracking state in one lazily created singleton: registered page
 * names and creation times per activity class, the current and last-left page, per-page keep keys,
 * and the session JSON. The page lifecycle runs setPageName on create, onPageEnter, leavePage once
 * canLeavePage allows it, and finishPage before canFinishPage consumes the creation time. init
 * builds the session from device parameters and SdkConfig values and starts a session;
 * resetSession, setUserNick and connection changes then edit that same object in place. Map and
 * session access is synchronized, while the plain page fields are read and written without
 * locking.
 */
package com.taobao.statistic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

import com.taobao.statistic.library.Depository;
import com.taobao.statistic.library.connection.OnConnectionChangeListener;
import com.taobao.statistic.util.JsonUtils;
import com.taobao.statistic.util.StringUtils;

/**
 * 页面、会话和用户的状态。init之前也可使用，页面在onCreate里就会注册。
 */
class ConfigManager implements OnConnectionChangeListener {
	private static ConfigManager instance = null;
	private static ReentrantLock lock = new ReentrantLock();

	// 类名 -> 页面名
	private HashMap<String, String> pageNames = new HashMap<String, String>();
	// 类名 -> 创建时间，结束页面时用掉
	private HashMap<String, Long> pageCreateTimes = new HashMap<String, Long>();
	/**
	 * Activity class name to the Depository keys attached to that page's events; a key added twice
	 * is stored twice.
	 */
	private HashMap<String, ArrayList<String>> keepKeys = new HashMap<String, ArrayList<String>>();

	private String currentPageName = "";
	private String currentPageClassName = "";
	/**
	 * True between leavePage and the next onPageEnter; canLeavePage checks it so one enter yields
	 * at most one leave.
	 */
	private boolean pageLeft = false;
	private String leftPageName = "";
	private String leftPageClassName = "";
	private long pageCreateTimestamp = 0;
	private long pageEnterTimestamp = 0;
	private long pageLeaveTimestamp = 0;
	/**
	 * Counts entries since the last resetPageState, so the first page entered after that reset
	 * reads 1.
	 */
	private int pageIndex = 0;
	private String lastControlName = "";
	private String lastUrl = "";
	private boolean fromBackground = false;

	private long initTimestamp = 0;
	private long sessionTimestamp = 0;
	// 会话信息：设备参数加应用和会话字段，写在每批traces之前
	private JSONObject session = null;

	/**
	 * Double-checked creation under the static lock; the outer null test skips locking once the
	 * instance exists.
	 */
	static ConfigManager getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new ConfigManager();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}

	/**
	 * Calling init again replaces the whole session object and starts a new session id.
	 */
	synchronized void init(Context context) {
		initTimestamp = System.currentTimeMillis();
		session = BaseParameter.buildBaseParams(context);
		// An empty object stands in when device parameters come back null, so the put calls and
		// resetSession still have a session to fill.
		if (session == null) {
			session = new JSONObject();
		}
		JsonUtils.putReplace(session, "appkey", SdkConfig.getAppKey());
		JsonUtils.putReplace(session, "channel", SdkConfig.getChannel());
		JsonUtils.putReplace(session, "ttid", SdkConfig.getTtid());
		JsonUtils.putReplace(session, "user_nick", SdkConfig.getUserNick());
		resetSession();
	}

	/**
	 * Drops only the static reference; the next getInstance builds a fresh object with empty maps
	 * and no session.
	 */
	void release() {
		instance = null;
	}

	// ////////////////////////////////////////////////////////////////
	// 页面
	synchronized void setPageName(String className, String pageName) {
		pageNames.put(className, pageName);
		// Also overwrites the shared create stamp, which onPageEnter later sets back to 0.
		pageCreateTimestamp = System.currentTimeMillis();
		pageCreateTimes.put(className, pageCreateTimestamp);
	}

	synchronized String getPageName(String className) {
		String name = pageNames.get(className);
		return name == null ? "" : name;
	}

	/**
	 * trace里用的页面名：类名换成注册的页面名，否则原样返回
	 */
	synchronized String mapPageName(String page) {
		String name = pageNames.get(page);
		// Example: with Main registered as Home, Main maps to Home, while an unregistered name is
		// returned unchanged.
		return StringUtils.isEmpty(name) ? page : name;
	}

	String getCurrentPageName() {
		return currentPageName;
	}

	String getCurrentPageClassName() {
		return currentPageClassName;
	}

	void onPageEnter(String className, String page) {
		currentPageClassName = className;
		currentPageName = page;
		pageLeft = false;
		pageEnterTimestamp = System.currentTimeMillis();
		// Counts entries rather than distinct pages, so re-entering the same page raises it too.
		pageIndex++;
		// Clearing both stamps means the create stamp is nonzero only between setPageName and the
		// next enter, and the leave stamp only after a leave.
		pageCreateTimestamp = 0;
		pageLeaveTimestamp = 0;
	}

	boolean isPageLeft() {
		return pageLeft;
	}

	boolean canLeavePage(String className) {
		// className must be non-null; a leave for any class other than the one last entered is
		// refused.
		return className.equals(currentPageClassName) && !pageLeft;
	}

	/**
	 * 返回自进入页面以来的毫秒数，没有进入时为0
	 */
	long leavePage(String className) {
		// Does not consult canLeavePage, so each call overwrites the leave stamp and the left
		// page.
		long now = System.currentTimeMillis();
		// Example: entered at 1000 and left at 4500 gives 3500; before any enter the stamp is 0
		// and the result is 0.
		long duration = pageEnterTimestamp > 0 ? now - pageEnterTimestamp : 0;
		pageLeft = true;
		pageLeaveTimestamp = now;
		leftPageClassName = className;
		// The left name is the current page name, not a lookup for className.
		leftPageName = currentPageName;
		return duration;
	}

	String getLeftPageClassName() {
		return leftPageClassName;
	}

	String getLeftPageName() {
		return leftPageName;
	}

	String getRefClassName() {
		// Same value as getLeftPageClassName: the referring page is the one last left.
		return leftPageClassName;
	}

	/**
	 * 返回自创建页面以来的毫秒数，没有创建时为0
	 */
	synchronized long finishPage(String className) {
		Long created = pageCreateTimes.get(className);
		// Reads without removing, so it must run before canFinishPage; once that removes the entry
		// the duration is 0.
		return created == null ? 0 : System.currentTimeMillis() - created;
	}

	// 每次创建只结束一次
	synchronized boolean canFinishPage(String className) {
		// The remove is both the test and the consumption, so a second call returns false until
		// setPageName records a new creation.
		return pageCreateTimes.remove(className) != null;
	}

	long getPageCreateTimestamp() {
		return pageCreateTimestamp;
	}

	long getPageLeaveTimestamp() {
		return pageLeaveTimestamp;
	}

	int getPageIndex() {
		return pageIndex;
	}

	String getLastControlName() {
		return lastControlName;
	}

	void setLastControlName(String controlName) {
		lastControlName = controlName;
	}

	String getLastUrl() {
		return lastUrl;
	}

	void setLastUrl(String url) {
		lastUrl = url;
	}

	// ////////////////////////////////////////////////////////////////
	// KeepKeys：页面的每个事件都带上这些键在Depository里的值
	synchronized void addKeepKeys(String className, String... keys) {
		ArrayList<String> list = keepKeys.get(className);
		if (list == null) {
			list = new ArrayList<String>();
			keepKeys.put(className, list);
		}
		// Duplicates are kept, so a key added twice is looked up twice when the array is passed to
		// getKeepKeyValues.
		list.addAll(Arrays.asList(keys));
	}

	synchronized void removeKeepKeys(String className, String... keys) {
		ArrayList<String> list = keepKeys.get(className);
		if (list != null) {
			// removeAll drops every occurrence of each given key and unknown classes are ignored;
			// an emptied list is treated as none by getKeepKeys.
			list.removeAll(Arrays.asList(keys));
		}
	}

	synchronized String[] getKeepKeys(String className) {
		ArrayList<String> list = keepKeys.get(className);
		// Returns null rather than an empty array when nothing is kept, so callers must check for
		// null.
		return list == null || list.isEmpty() ? null : list.toArray(new String[list.size()]);
	}

	String[] getKeepKeyValues(String[] keys) {
		ArrayList<String> values = new ArrayList<String>();
		for (String key : keys) {
			String value = Depository.getInstance().get(key);
			// Example: with a set to 1 and b unset, keys {a, b} give {"a=1"}; if every value is
			// empty the result is null.
			if (!StringUtils.isEmpty(value)) {
				values.add(key + "=" + value);
			}
		}
		return values.isEmpty() ? null : values.toArray(new String[values.size()]);
	}

	// ////////////////////////////////////////////////////////////////
	// 应用和会话
	boolean isFromBackground() {
		return fromBackground;
	}

	void onAppBackground() {
		fromBackground = true;
	}

	/**
	 * Cleared together with the background flag, so the next entered page counts from 1 again.
	 */
	void resetPageState() {
		fromBackground = false;
		pageIndex = 0;
	}

	long getSessionDuration() {
		// Measured from the last resetSession; before init the stamp is 0 and this returns the raw
		// clock value.
		return System.currentTimeMillis() - sessionTimestamp;
	}

	long getRunDuration() {
		return System.currentTimeMillis() - initTimestamp;
	}

	synchronized void resetSession() {
		sessionTimestamp = System.currentTimeMillis();
		// Before init there is no session object, so only the timestamp moves.
		if (session != null) {
			// A new random UUID on every reset changes the session string, which makes TraceWriter
			// write the session again before the next trace.
			JsonUtils.putReplace(session, "session_id", UUID.randomUUID().toString());
			JsonUtils.putReplace(session, "session_start", "" + sessionTimestamp);
		}
	}

	synchronized boolean isSessionCreated() {
		return session != null;
	}

	synchronized String getSessionString() {
		return session == null ? null : session.toString();
	}

	synchronized void setUserNick(String userNick) {
		// StatisticManager.updateUserNick从SdkConfig读旧的昵称
		SdkConfig.setUserNick(userNick);
		if (session != null) {
			// Before init only SdkConfig changes; init later copies the nickname into the session
			// it builds.
			JsonUtils.putReplace(session, "user_nick", userNick);
		}
	}

	@Override
	public synchronized void onConnectionChange(Context context, String access,
			String accessSubType) {
		if (session != null) {
			// Ignored before init; afterwards both fields are overwritten, which also changes the
			// session string.
			JsonUtils.putReplace(session, "access", access);
			JsonUtils.putReplace(session, "access_subtype", accessSubType);
		}
	}
}
