/*
 * Central controller of the statistics SDK, kept as a lazily created singleton. It starts and
 * stops the native trace library and its helper singletons, and turns page lifecycle calls,
 * control interactions, user actions and traffic figures into numbered events. Every tracking call
 * ends in the six-argument trackEvent, which resolves a Page_ name, fills empty arguments with
 * "-", merges keep-key values for control events and enqueues a pooled EventItem on
 * HSHAEventQueue. Setters such as setChannel, setAppKey, setTracesFileName and the debug switches
 * must run before init, which also needs setContext. Each successful init adds an exit lock and
 * each uninit removes one; only the last removal tears everything down and hands uploading to the
 * Yolanda service.
 */
package com.taobao.statistic;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.taobao.statistic.library.Depository;
import com.taobao.statistic.library.connection.ConnectionChangeReceiver;
import com.taobao.statistic.library.traffic.NetworkTrafficTracker;
import com.taobao.statistic.library.traffic.TrafficManager;
import com.taobao.statistic.translate.TraceLogTranslator;
import com.taobao.statistic.util.DeviceUtils;
import com.taobao.statistic.util.FileUtils;
import com.taobao.statistic.util.NetworkUtils;
import com.taobao.statistic.util.StringUtils;
import com.taobao.statistic.util.SystemUtils;
import com.taobao.statistic.util.TaskUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

class StatisticManager {
	// 管理器单例对象
	private static StatisticManager sInstance = null;
	/**
	 * Guards only the creation in getInstance; the second null check inside the lock makes two
	 * racing callers end up with one instance.
	 */
	private static ReentrantLock sLock = new ReentrantLock();
	// SO库是否存在
	private boolean libraryLoaded = false;
	// 上下文
	private Context context = null;
	// 是否开启页面耗时打印
	private boolean timeLogEnabled = true;
	// 是否开启上传
	private boolean uploadEnabled = true;
	/**
	 * Set in the first successful init and registered as the write-success listener of
	 * WriteDataHelper.
	 */
	private Uploader uploader = null;
	// 是否初始化
	private boolean initialized = false;
	// 是否启用,该字段在初始化控制中有调整为true的地方
	private boolean enabled = false;
	// 网络状态监听是否注册
	private boolean receiverRegistered = false;
	// 网络状态接收器
	private ConnectionChangeReceiver connectionReceiver = null;
	/**
	 * Passed to the native Init by init and to the upload service by startUploadService;
	 * setTracesFileName replaces it only with a valid, non-empty name.
	 */
	private String tracesFileName = "resource.config";
	/**
	 * Counts successful init calls not yet matched by uninit; uninit runs the full teardown only
	 * when its decrement leaves zero. Every access goes through the synchronized methods below.
	 */
	private int exitLockCount = 0;
	/**
	 * True from trackAppStart until uninit; while false, the next trackAppStart reports a start
	 * event, and pageEnter resets page state after tracking.
	 */
	private boolean sessionStarted = false;
	/**
	 * Application uid from ApplicationInfo, handed to NetworkTrafficTracker when the connectivity
	 * receiver is registered.
	 */
	private int appUid = 0;
	/**
	 * Stays true until onUrlChanged sees its first new URL after a page change; pageLeave of a
	 * class other than lastRefClassName sets it true again.
	 */
	private boolean firstUrlPending = true;
	/**
	 * Class of the page that referred the first URL of a URL sequence, recorded by onUrlChanged
	 * and compared in pageLeave.
	 */
	private String lastRefClassName = "";
	/**
	 * init sets it when the app starts in the background, which defers the 1009 event to the next
	 * pageEnter; uninit also sets it after reporting 1010, so a following uninit skips that
	 * report.
	 */
	private boolean firstStart = false;
	/**
	 * Formats the wall-clock time in the per-page timing debug log written by pageEnter.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Class most recently named by setCurrentPage; pageEnter clears it when a different class
	 * enters.
	 */
	private String lastTrackedClassName = "";

	void addExitLock() {
		synchronized (this) {
			this.exitLockCount++;
			Logger.debug("addAExitLock", "" + this.exitLockCount);
		}
	}

	/**
	 * Only uninit calls this, just before it reads the count to choose between partial and full
	 * teardown.
	 */
	void removeExitLock() {
		synchronized (this) {
			this.exitLockCount--;
			Logger.debug("removeAExitLock", "" + this.exitLockCount);
		}
	}

	int getExitLockCount() {
		synchronized (this) {
			Logger.debug("getExitLockMount", "" + this.exitLockCount);
			return this.exitLockCount;
		}
	}

	// 获取管理器实例方法

	boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * uninit sets sInstance to null, so the first call after a full teardown builds a fresh
	 * manager with default field values.
	 */
	static StatisticManager getInstance() {
		if (sInstance == null) {
			try {
				sLock.lock();
				if (sInstance == null) {
					sInstance = new StatisticManager();
				}
			} finally {
				sLock.unlock();
			}
		}
		return sInstance;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// 初始化方法
	void setEnable(boolean enable) {
		// Enabling only takes effect once the native library has loaded; before init sets
		// libraryLoaded, every call leaves the manager disabled. setEnabled below skips this
		// check.
		if (!libraryLoaded) {
			Logger.debug("TBStatistic-setEnable", "So Library doesn't exists!");
			enabled = false;
		} else {
			enabled = enable;
		}
	}

	void setEnabled(boolean enable) {
		enabled = enable;
	}

	// /////////////////////////////////////////////////////////////////
	// 信息接口
	boolean updateUserNick(String userNick) {
		// Returns false only when tracking is disabled, and then nothing is stored. From alice to
		// bob sends 1008 with alice, then 1007 with bob. A change to empty or "-" sends only 1008
		// with alice, and a change from empty to bob sends only 1007. The new nick is saved even
		// when it is unchanged.
		boolean result = false;
		if (enabled) {
			String oldUserNick = SdkConfig.getUserNick();
			if (!userNick.equals(oldUserNick)) {
				if (StringUtils.isEmpty(userNick) || userNick.equals("-")) {
					// 如果为空，说明退出登录了
					this.trackEvent("Page_UserTrack", 1008, oldUserNick);
				} else {
					// 如果oldUserNick为空，说明初始化登录，如果非空，说明切换用户
					if (!StringUtils.isEmpty(oldUserNick)
							&& !oldUserNick.equals("-")) {
						this.trackEvent("Page_UserTrack", 1008, oldUserNick);
					}
					this.trackEvent("Page_UserTrack", 1007, userNick);
				}
			}
			// 存储设置
			ConfigManager.getInstance().setUserNick(userNick);
			result = true;
		}
		return result;
	}
	
	void flush() {
		// Needs both the native library and the enabled flag, so before init or after a failed
		// native init it does nothing.
		if (libraryLoaded && enabled) {
			Logger.debug("TBStatistic", "Flush");
			TraceWriter.getInstance().flush(false);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// 埋点接口
	void trackEvent(String pageName, int eventID) {
		// The short trackEvent overloads fill the missing trailing arguments with null and end in
		// the six-argument form; the forms without a page pass a null page, which resolves to the
		// current page.
		this.trackEvent(pageName, eventID, null);
	}

	void trackEvent(String pageName, int eventID, Object arg) {
		this.trackEvent(pageName, eventID, arg, null);
	}

	void trackEvent(String pageName, int eventID, Object arg1,
			Object arg2) {
		this.trackEvent(pageName, eventID, arg1, arg2, null);
	}

	void trackEvent(String pageName, int eventID, Object arg1,
			Object arg2, Object arg3) {
		this.trackEvent(pageName, eventID, arg1, arg2, arg3, (String[]) null);
	}

	void trackEvent(int eventID) {
		this.trackEvent(eventID, null);
	}

	void trackEvent(int eventID, Object arg) {
		this.trackEvent(eventID, arg, null);
	}

	void trackEvent(int eventID, Object arg1, Object arg2) {
		this.trackEvent(eventID, arg1, arg2, null);
	}

	void trackEvent(int eventID, Object arg1, Object arg2, Object arg3) {
		this.trackEvent(eventID, arg1, arg2, arg3, (String[]) null);
	}

	void trackEvent(int eventID, Object arg1, Object arg2, Object arg3,
			String... kvs) {
		this.trackEvent(null, eventID, arg1, arg2, arg3, kvs);
	}

	void setAppKeyAndSecret(String appKey, String appSecret) {
		// Has effect only before init, where checkAppKey reads the key. The direct
		// SdkConfig.setAppKey call stores the key even when setAppKey skipped it as empty.
		if (!initialized) {
			setAppKey(appKey);
			SdkConfig.setAppKey(appKey);
			SdkConfig.setAppSecret(appSecret);
		}
	}

	/**
	 * The debug timer starts before the enabled check, so disabled calls still mark a start. A
	 * page name without the Page_ prefix is first looked up as a class name. If the lookup gives
	 * empty or "-", the raw name is used and prefixed. Example: com.a.Home with no mapping becomes
	 * Page_com.a.Home.
	 */
	void trackEvent(String pageName, int eventID, Object oarg1,
			Object oarg2, Object oarg3, String... kvs) {
		if (SdkConfig.isDebug()) {
			TimingStats.getInstance().markStart();
		}

		if (!enabled) {
			return;
		}

		// 如果pageName为空值，则自动采用ConfigManager中维护的当前页面名称Page_XXX
		String page = pageName;
		if (!StringUtils.isEmpty(page) && !page.startsWith("Page_")) {
			page = ConfigManager.getInstance().getPageName(page);
		}
		if (StringUtils.isEmpty(page) || page.equals("-")) {
			page = pageName;
		}

		// The page can only still be empty here when pageName itself was empty; the current page
		// from ConfigManager is then used without prefixing.
		if (!StringUtils.isEmpty(page)) {
			if (!page.startsWith("Page_")) {
				page = "Page_" + page;
			}
		} else {
			page = ConfigManager.getInstance().getCurrentPageName();
		}

		// Events with no resolvable page are dropped; in debug mode the stack trace is printed
		// rather than thrown, so the host app keeps running.
		if (StringUtils.isEmpty(page) || page.equals("-")) {
			if (SdkConfig.isDebug()) {
				try {
					throw new Exception("The page's name must be defined.");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}

		// After conversion with StringUtils.toText, empty results become "-", so each event
		// carries three non-empty fields.
		String arg1 = StringUtils.toText(oarg1);
		String arg2 = StringUtils.toText(oarg2);
		String arg3 = StringUtils.toText(oarg3);
		if (StringUtils.isEmpty(arg1)) {
			arg1 = "-";
		}

		if (StringUtils.isEmpty(arg2)) {
			arg2 = "-";
		}

		if (StringUtils.isEmpty(arg3)) {
			arg3 = "-";
		}

		// History records every event that got past the page check, including control events
		// dropped below for lacking a name or a pooled item.
		OperatorHistory.getInstance().record(page, eventID, arg1, arg2, arg3, kvs);

		// The control branch takes IDs from 2100 to 2200 that contain every bit of 0x834, which
		// equals 2100. So 2101 (0x835), 2102 and 2103 qualify, while 2104 (0x838) masks to 0x830
		// and takes the general branch.
		EventItem eventItem;

		// 针对PAGE_CTL类型事件进行特殊处理，事件底层方法为和下面现存方法相同
		if (eventID <= 2200 && eventID >= 2100 && (eventID & 0x834) == 2100) {
			// 如果没有设置控件名称直接报错退出
			if (StringUtils.isEmpty(arg1) || arg1.equals("-")) {
				// A control event needs a name in arg1; a trackControl call with an empty
				// controlName arrives here with "-" and ends without an event.
				if (SdkConfig.isDebug()) {
					try {
						throw new Exception(
								"You have to set a control name to arg1 for the enventID of PAGE_CTL type.");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			}
			// Qualifies the control with the page: Page_Home and Button-Buy give
			// Page_Home_Button-Buy. That qualified name becomes the last control name read by the
			// next pageEnter.
			arg1 = page + "_" + arg1;
			String[] keepKeysName = null;
			// A pageName starting with com. is used as the class for keep keys. Any other pageName
			// matches only when it equals the current page name, and then the current page's class
			// is used. A null pageName, as from the pageless overloads, gets no keep keys.
			if (pageName != null) {
				if (pageName.startsWith("com.")) {

					keepKeysName = ConfigManager.getInstance().getKeepKeys(pageName);

				} else {
					if (pageName
							.equals(ConfigManager.getInstance().getCurrentPageName())) {
						keepKeysName = ConfigManager.getInstance()
								.getKeepKeys(ConfigManager.getInstance().getCurrentPageClassName());
					}
				}
			}
			if (keepKeysName != null) {
				String[] keepKeysValue = ConfigManager.getInstance().getKeepKeyValues(
						keepKeysName);
				if (keepKeysValue != null) {
					if (kvs == null) {
						kvs = keepKeysValue;
					} else {
						// Caller kvs come first and the kept values are appended; two caller
						// entries and one kept value give a three-entry array.
						int mergedLength = keepKeysValue.length + kvs.length;
						String new_kvs[] = new String[mergedLength];
						System.arraycopy(kvs, 0, new_kvs, 0, kvs.length);
						System.arraycopy(keepKeysValue, 0, new_kvs, kvs.length,
								keepKeysValue.length);
						kvs = new_kvs;
					}
				}
			}
			// The pool may return null; the event is then dropped with only a debug log.
			eventItem = EventItemObjectPool.getInstance().obtain();
			if (eventItem == null) {
				Logger.debug("EventItemObjectPool", "getItem:null");
				return;
			}
			eventItem.set(page, eventID, arg1, arg2, arg3, kvs);
			HSHAEventQueue.getInstance().enqueue(eventItem);
			if (SdkConfig.isDebug()) {
				TimingStats.getInstance().markComplete();
			}
			// Stored only after the enqueue, so a dropped control event never changes the last
			// control name.
			ConfigManager.getInstance().setLastControlName(arg1);
		} else {
			// 非控件类型事件的逻辑
			eventItem = EventItemObjectPool.getInstance().obtain();
			// Other events skip the keep-key merge and use arg1 as given.
			if (eventItem == null) {
				Logger.debug("EventItemObjectPool", "getItem:null");
				return;
			}
			eventItem.set(page, eventID, arg1, arg2, arg3, kvs);
			HSHAEventQueue.getInstance().enqueue(eventItem);
			if (SdkConfig.isDebug()) {
				TimingStats.getInstance().markComplete();
			}
		}
	}

	// Activity中自动调用的页面和控件事件
	void pageEnter(String className, String... kvs) {
		// An empty class name does nothing; otherwise the page name ConfigManager gives for the
		// class is passed on, whatever it is.
		if (!StringUtils.isEmpty(className)) {
			String pageName = ConfigManager.getInstance().getPageName(className);
			Logger.debug("getPageByClassName", pageName);
			pageEnter(className, pageName, kvs);
		}
	}

	/**
	 * Steps run in a fixed order: the deferred start event, closing a page that was never left,
	 * the 2003 timing event, ConfigManager.onPageEnter, the keep-key merge and the 2001 transition
	 * event. Left-page name, last control name and timestamps are read before onPageEnter, so they
	 * still describe the previous page.
	 */
	void pageEnter(String className, String page, String... kvs) {
		// firstStart is true when init ran with the app in the background or after an uninit. The
		// 1009 event is then sent once, even if the page name below turns out empty.
		if (firstStart) {
			this.trackEvent("Page_UsertrackInitPage", 1009);
			firstStart = false;
		}
		if (StringUtils.isEmpty(page)) {
			Logger.info("TBStatistic", "Page name is unvalid.");
			return;
		}

		if (!page.startsWith("Page_")) {
			page = "Page_" + page;
		}
		if (StringUtils.isEmpty(className)) {
			return;
		}

		// When the previous class was not left and differs from the one entering, pageLeave is run
		// for it first so its stay still gets recorded.
		if (!StringUtils.isEmpty(ConfigManager.getInstance().getCurrentPageName())) {
			// 检测前一个Page有效性
			String currentPageClassName = ConfigManager.getInstance().getCurrentPageClassName();
			if (!ConfigManager.getInstance().isPageLeft() && !className.equals(currentPageClassName)) {
				this.pageLeave(currentPageClassName);
			}
		}
		String oldPage = null;
		// Returning to the class that was last left takes that page's cached name as referrer;
		// otherwise the current page name is used, and an empty one becomes "-".
		if (ConfigManager.getInstance().getLeftPageClassName().equals(className)) {
			// 如果上一个页面执行的pageLeave，并且还没有上传，那么上一个页面的name应该从cache里拿
			oldPage = ConfigManager.getInstance().getLeftPageName();
		} else {
			oldPage = ConfigManager.getInstance().getCurrentPageName();
		}
		if (StringUtils.isEmpty(oldPage)) {
			oldPage = "-";
		}

		String controlName = ConfigManager.getInstance().getLastControlName();
		if (StringUtils.isEmpty(controlName)) {
			controlName = "-";
		}

		// 计算Page Duration & Lock现象
		long pageCreateTimestamp = ConfigManager.getInstance().getPageCreateTimestamp();
		// Either timestamp above zero triggers 2003 with both intervals in milliseconds, and a
		// missing one stays "-". Example: created at 10000, left at 12000 and entered at 12500
		// give 2500 and 500.
		long pageLeaveTimestamp = ConfigManager.getInstance().getPageLeaveTimestamp();
		String createIntervalText = "-";
		String leaveIntervalText = "-";

		if (pageCreateTimestamp > 0 || pageLeaveTimestamp > 0) {
			// Calculate duration while back event has been occures;
			long systemCurrentTimestamp = System.currentTimeMillis();
			if (pageCreateTimestamp > 0) {
				long createInterval = systemCurrentTimestamp
						- pageCreateTimestamp;
				createIntervalText = "" + createInterval;
			}
			if (pageLeaveTimestamp > 0) {
				long leaveInterval = systemCurrentTimestamp
						- pageLeaveTimestamp;
				leaveIntervalText = "" + leaveInterval;
			}
			trackEvent(page, 2003, createIntervalText,
					leaveIntervalText);
			if (timeLogEnabled) {
				Date dateNow = new Date(System.currentTimeMillis());
				String dateNowStr = timeFormat.format(dateNow);
				if (SdkConfig.isReady()) {
					Logger.debug("PerfActivity", "" + dateNowStr + "|"
							+ className + "|" + leaveIntervalText);
				}
			}
		}

		// 更新时间信息
		ConfigManager.getInstance().onPageEnter(className, page);
		// lastTrackedClassName survives only when the class entering is the one set by
		// setCurrentPage.
		if (!lastTrackedClassName.equals(className)) {
			lastTrackedClassName = "";
		}
		// Same merge as in trackEvent: caller kvs first, kept values after.
		String[] keepKeysName = ConfigManager.getInstance().getKeepKeys(className);
		if (keepKeysName != null) {
			String[] keepKeysValue = ConfigManager.getInstance().getKeepKeyValues(
					keepKeysName);
			if (keepKeysValue != null) {
				if (kvs == null) {
					kvs = keepKeysValue;
				} else {
					int mergedLength = keepKeysValue.length + kvs.length;
					String new_kvs[] = new String[mergedLength];
					System.arraycopy(kvs, 0, new_kvs, 0, kvs.length);
					System.arraycopy(keepKeysValue, 0, new_kvs, kvs.length,
							keepKeysValue.length);
					kvs = new_kvs;
				}
			}
		}

		// Back from the background, 2001 goes under the old page with Page_Background as arg1,
		// 1009 is added when the app is in the foreground, and page state is reset. Otherwise 2001
		// goes under the new page with the old page as referrer. The ConfigManager page index is
		// arg3 in both cases.
		if (ConfigManager.getInstance().isFromBackground()) {
			this.trackEvent(oldPage, 2001, "Page_Background", controlName,
					Integer.valueOf(ConfigManager.getInstance().getPageIndex()), kvs);
			if (!TaskUtils.isAppInBackground(context)) {
				this.trackEvent(oldPage, 1009);
			}
			ConfigManager.getInstance().resetPageState();
		} else {
			this.trackEvent(page, 2001, oldPage, controlName,
					Integer.valueOf(ConfigManager.getInstance().getPageIndex()), kvs);
		}
		// Until trackAppStart has run in this session, page state is reset after every enter.
		if (!sessionStarted) {
			ConfigManager.getInstance().resetPageState();
		}
	}

	/**
	 * Going to the background is detected by comparing the top activity's package with the app's
	 * own. With no context or no top activity, the leave counts as staying in the foreground. This
	 * check runs before the className and canLeavePage checks, which can still end the call.
	 */
	void pageLeave(String className, String... kvs) {
		boolean toBackground = false;

		if (context != null) {
			ComponentName cn = TaskUtils.getTopActivity(context);
			if (cn != null) {
				if (cn.getPackageName().equals(context.getPackageName())) {
					toBackground = false; // 在前台
				} else {
					toBackground = true;
				}
			}
		}
		if (StringUtils.isEmpty(className)) {
			return;
		}
		if (!ConfigManager.getInstance().canLeavePage(className)) {
			return;
		}

		// A URL sequence begun by onUrlChanged closes when a class other than its referring class
		// is left: 4006 is sent with the current page and the last URL, and the next URL change
		// starts a new sequence.
		if (!firstUrlPending && !lastRefClassName.equals(className)) {
			firstUrlPending = true;
			String currentPage = ConfigManager.getInstance().getCurrentPageName();
			String lastRef = ConfigManager.getInstance().getLastUrl();
			trackEvent(currentPage, 4006, ConfigManager.getInstance().getCurrentPageName(), lastRef);
		}
		long mobile_rx, mobile_tx, wifi_rx, wifi_tx;
		mobile_rx = mobile_tx = wifi_rx = wifi_tx = 0;
		long total = 0;

		// Per-page traffic comes from the tracker's TrafficManager; without one, every figure
		// stays zero and 2002 carries a total of 0.
		TrafficManager pageTS = NetworkTrafficTracker.getInstance()
				.getTrafficManager();
		if (pageTS != null) {
			total = pageTS.getMobileTotal() + pageTS.getWifiTotal();
			mobile_rx = pageTS.getMobileRx();
			mobile_tx = pageTS.getMobileTx();
			wifi_rx = pageTS.getWifiRx();
			wifi_tx = pageTS.getWifiTx();
			Logger.debug("PageTrafficStatistic",String.format(
							"Total:%dB Mobile(Rx:%dB,Tx:%dB) Wifi(Rx:%dB Tx:%dB)",
							total, mobile_rx, mobile_tx, wifi_rx, wifi_tx));
		}

		// leavePage returns the page's stay time; 2002 is sent only when it is positive, with the
		// traffic total as arg2.
		long duration = ConfigManager.getInstance().leavePage(className);
		// Going to the background, the leave is logged under the current page class name instead
		// of className. Session duration and traffic are added while the process still has
		// foreground importance, as it has in the onPause that leaves the page (pageEnter checks
		// the same before 1009), and the trace is then flushed.
		if (toBackground) {
			// An empty current class name is logged as "-".
			String currentPageClassName = ConfigManager.getInstance().getCurrentPageClassName();
			if (StringUtils.isEmpty(currentPageClassName)) {
				currentPageClassName = "-";
			}
			if (duration > 0) {
				trackEvent(currentPageClassName, 2002, "" + duration, total,
						"", kvs);
			}

			if (!TaskUtils.isAppInBackground(context)) {
				this.trackEvent(currentPageClassName, 1010,
						ConfigManager.getInstance().getSessionDuration());
				trackTrafficStats();
			}
			ConfigManager.getInstance().onAppBackground();
			this.flush();
		} else {
			// In the foreground case 2002 is logged under className, which trackEvent resolves to
			// its page name.
			if (duration > 0) {
				trackEvent(className, 2002,
						"" + duration, total, "", kvs);
			}
		}
	}

	/**
	 * finishPage runs before any check, so the page's finish state is updated even when no event
	 * is sent. 2004 needs a mapped page name, approval from canFinishPage and a positive duration.
	 */
	void pageFinish(String className, String... kvs) {
		String pageName = ConfigManager.getInstance().getPageName(className);
		long pageFinishDuration = ConfigManager.getInstance().finishPage(className);
		if (StringUtils.isEmpty(pageName)) {
			return;
		}
		if (!ConfigManager.getInstance().canFinishPage(className)) {
			return;
		}
		if (pageFinishDuration > 0) {
			trackEvent(pageName, 2004, ""
					+ pageFinishDuration, "", "", kvs);
		}
	}

	/**
	 * Adds Page_ to a non-empty name, so Home becomes Page_Home; an empty page is stored as given.
	 * It stores the class-to-page mapping used by later lookups and marks this class in
	 * lastTrackedClassName.
	 */
	void setCurrentPage(String className, String page) {
		String pageName = page;
		if (!StringUtils.isEmpty(page) && !page.startsWith("Page_")) {
			pageName = "Page_" + page;
		}
		ConfigManager.getInstance().setPageName(className, pageName);
		NetworkTrafficTracker.getInstance().onPageFinish();
		this.lastTrackedClassName = className;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// 系统级配置接口，这些接口需要在Init函数之前进行调用
	void setChannel(String channel) {
		// With an @ after the first character, the whole string is stored as the ttid and the part
		// before the @ as the channel, so abc@123 gives channel abc. With a leading @ or no @, the
		// whole string is the channel and the ttid is left untouched.
		if (!StringUtils.isEmpty(channel)) {
			int atPos = channel.indexOf("@");
			if (atPos > 0) {
				SdkConfig.setTtid(channel);
				SdkConfig.setChannel(channel.substring(0, atPos));
				Logger.debug("setChannel", channel.substring(0, atPos));
			} else {
				SdkConfig.setChannel(channel);
				Logger.debug("setChannel", channel);
			}
		}
	}

	void setAppKey(String appKey) {
		if (!StringUtils.isEmpty(appKey)) {
			SdkConfig.setAppKey(appKey);
			Logger.debug("setAppkey", appKey);
		}
	}

	void enableDebugLog() {
		// Only before init; afterwards the log switch is left as it is.
		if (!this.initialized) {
			Logger.setEnabled(true);
		}
	}

	// 是否开启调试模式
	void enableDebugMode() {
		// Turns on debug config, debug logging and Logger debug mode together. Debug mode also
		// makes trackEvent time its calls and print stack traces for rejected input.
		if (!this.initialized) {
			SdkConfig.setDebug(true);
			enableDebugLog();
			Logger.setDebug(true);
		}
	}

	void disableUpload() {
		// Sets the Uploader-wide switch and clears uploadEnabled, which stops uninit from starting
		// the upload service.
		Uploader.setDisabled(true);
		Logger.info("upload", "disabled");
		this.disableUploadService();
	}

	void disableUploadService() {
		// Affects only startUploadService; the Uploader switch is left alone.
		this.uploadEnabled = false;
		Logger.info("uploadService", "disabled");
	}

	// 启动方法
	/*
	 * 启动次数存储
	 */
	private int incrementStartCount(Context context) {
		// Returns the count read before incrementing, so the first run reads 0 and writes 1, and
		// the next reads 1 and writes 2. A null context returns -1 and writes nothing, so
		// trackAppStart then sends neither start event.
		int startCount = -1;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("usertrackstartedcount", Context.MODE_PRIVATE);
			startCount = prefs.getInt("usertrackstartedcount", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("usertrackstartedcount", startCount + 1);
			editor.commit();
		}
		return startCount;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// 异常捕获
	void turnOnCrashHandler(Activity mainActivityForRestart,
			TBS.OnCrashCaughtListener listener, int howLongToastShow,
			int howLongAppRestart, String toastString, int howManyTimes) {
		// Only works after a successful init, since enabled is false until then; the manager's
		// stored context goes to the crash handler.
		if (enabled) {
			CrashHandler.getInstance()
					.init(context, mainActivityForRestart, howLongToastShow,
							howLongAppRestart, toastString, howManyTimes)
					.setCrashListener(listener);
			Logger.info("TurnCrashHandler", "On");
		}
	}

	/*
	 * 性能统计
	 */
	void trackTiming(String category, String itemId, long size, long timeConsumer,
			boolean isContinue) {
		// Both overloads send 4008 under Page_UserTrack with item id, size and time as arguments,
		// and the flags and category as key=value strings.
		this.trackEvent("Page_UserTrack", 4008, itemId, Long.valueOf(size), Long.valueOf(timeConsumer), new String[]{"continue="+isContinue, "category="+category});
	}
	
	void trackTiming(String category, String itemId,
			long size, long timeConsumer, String start, String finish,
			boolean isContinue) {
		this.trackEvent("Page_UserTrack", 4008, itemId, Long.valueOf(size), Long.valueOf(timeConsumer), new String[]{"start="+start, "finish="+finish, "continue="+isContinue, "category="+category});
	}

	void setTracesFileName(String filename) {
		// An empty or invalid name keeps the previous one; debug mode prints a stack trace.
		if (!StringUtils.isEmpty(filename)
				&& FileUtils.isValidFileName(filename)) {
			tracesFileName = filename;
		} else {
			if (SdkConfig.isDebug()) {
				try {
					throw new Exception("Invalid file name.");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	void commitSession() {
		// Starts a new session by resetting session data, traffic counters, debug timings and
		// operator history; the re-init branch of init calls it.
		ConfigManager.getInstance().resetSession();
		NetworkTrafficTracker.getInstance().resetTraffic();
		if (SdkConfig.isDebug()) {
			TimingStats.getInstance().reset();
		}
		OperatorHistory.getInstance().clear();
	}

	void trackSystemBack() {
		// Only stores the back-button name, which the next pageEnter reports as the control behind
		// the transition.
		ConfigManager.getInstance().setLastControlName("Button_SystemBack");
	}

	// 交互控件类
	void trackControlClick(String classNameOrPageName, String control,
			String controlName, boolean NULL) {
		// The trackControl overloads join control and controlName with a hyphen, so Button and Buy
		// give Button-Buy. They send 2101 for click, 2103 for edit and 2102 for select, and the
		// forms without a page use the current page name.
		this.trackControlClick(classNameOrPageName, control, controlName, false,
				(String[]) null);
	}

	void trackControlClick(String classNameOrPageName, String control,
			String controlName, boolean NULL, String... kvs) {
		String fullControlName = controlName;
		if (!StringUtils.isEmpty(controlName)) {
			fullControlName = control + "-" + controlName;
		}
		trackEvent(classNameOrPageName, 2101, fullControlName,
				null, null, kvs);
	}

	void trackControlClick(String control, String controlName,
			boolean NULL) {
		this.trackControlClick(control, controlName, false, (String[]) null);
	}

	void trackControlClick(String control, String controlName,
			boolean NULL, String... kvs) {
		String fullControlName = controlName;
		if (!StringUtils.isEmpty(controlName)) {
			fullControlName = control + "-" + controlName;
		}
		trackEvent(ConfigManager.getInstance().getCurrentPageName(),
				2101, fullControlName, null, null, kvs);
	}

	void trackControlEdit(String classNameOrPageName, String control,
			String controlName, boolean NULL) {
		this.trackControlEdit(classNameOrPageName, control, controlName, false,
				(String[]) null);
	}

	void trackControlEdit(String classNameOrPageName, String control,
			String controlName, boolean NULL, String... kvs) {
		String fullControlName = controlName;
		if (!StringUtils.isEmpty(controlName)) {
			fullControlName = control + "-" + controlName;
		}
		trackEvent(classNameOrPageName, 2103,
				fullControlName, null, null, kvs);
	}

	void trackControlEdit(String control, String controlName,
			boolean NULL) {
		this.trackControlEdit(control, controlName, false, (String[]) null);
	}

	void trackControlEdit(String control, String controlName,
			boolean NULL, String... kvs) {
		String fullControlName = controlName;
		if (!StringUtils.isEmpty(controlName)) {
			fullControlName = control + "-" + controlName;
		}
		trackEvent(ConfigManager.getInstance().getCurrentPageName(),
				2103, fullControlName, null, null, kvs);
	}

	void trackControlSelect(String classNameOrPageName,
			String control, String controlName, int selectedIndex, boolean NULL) {
		this.trackControlSelect(classNameOrPageName, control, controlName,
				selectedIndex, false, (String[]) null);
	}

	void trackControlSelect(String classNameOrPageName,
			String control, String controlName, int selectedIndex,
			boolean NULL, String... kvs) {
		String fullControlName = controlName;
		if (!StringUtils.isEmpty(controlName)) {
			fullControlName = control + "-" + controlName;
		}
		// The selected index travels as arg3 text, so index 3 becomes "3".
		trackEvent(classNameOrPageName,
				2102, fullControlName, null,
				"" + selectedIndex, kvs);
	}

	void trackControlSelect(String control, String controlName,
			int selectedIndex, boolean NULL) {
		this.trackControlSelect(control, controlName, selectedIndex, false,
				(String[]) null);
	}

	void trackControlSelect(String control, String controlName,
			int selectedIndex, boolean NULL, String... kvs) {
		String fullControlName = controlName;
		if (!StringUtils.isEmpty(controlName)) {
			fullControlName = control + "-" + controlName;
		}
		trackEvent(ConfigManager.getInstance().getCurrentPageName(),
				2102, fullControlName, null,
				"" + selectedIndex, kvs);
	}

	// 用户交互类
	void trackPushOpened(String pushCategoryName) {
		// The push events 4002, 4003 and 4004 are sent only with a non-empty category.
		if (!StringUtils.isEmpty(pushCategoryName)) {
			this.trackEvent("Page_UserTrack", 4002, pushCategoryName);
		}
	}

	void trackPushDismissed(String pushCategoryName) {
		if (!StringUtils.isEmpty(pushCategoryName)) {
			this.trackEvent("Page_UserTrack", 4003, pushCategoryName);
		}
	}

	void trackPushClicked(String pushCategoryName) {
		if (!StringUtils.isEmpty(pushCategoryName)) {
			this.trackEvent("Page_UserTrack", 4004, pushCategoryName);
		}
	}

	void trackSearch(String keywordCategory, String keyword) {
		// An empty keyword is replaced by Empty before URL encoding, so every search is recorded;
		// the category is sent as given.
		this.trackEvent("Page_UserTrack", 4005, keywordCategory,
				URLEncoder.encode(StringUtils.isEmpty(keyword)?"Empty":keyword));
	}

	void trackShare(String weiboType, String shareContent) {
		// Only non-empty content is tracked; the content is URL encoded, the type is not.
		if (!StringUtils.isEmpty(shareContent)) {
			this.trackEvent("Page_UserTrack", 5001, weiboType,
					URLEncoder.encode(shareContent));
		}
	}

	void trackUserNick(String userNick) {
		// Sends the nick as 1006 without storing it, unlike updateUserNick.
		this.trackEvent("Page_UserTrack", 1006, userNick);
	}

	// 系统采集用户信息接口，
	String[] getSystemInfo() {
		// Returns null until setContext has run.
		if (context != null) {
			return NetworkUtils.getSystemInfo(context);
		}
		return null;
	}

	// 设置KeepKeys
	void setPageKeepKeys(String classname, String... keys) {
		// Values of keys registered for a class are appended to that class's 2001 and control
		// events.
		ConfigManager.getInstance().addKeepKeys(classname, keys);
	}

	// 删除KeepKeys
	void removePageKeepKeys(String classname, String... keys) {
		ConfigManager.getInstance().removeKeepKeys(classname, keys);
	}

	void onUrlChanged(String url) {
		// Each new URL sends 4006 with the URL and its referrer. The first URL after a page change
		// refers to the left page name and records its class, and later ones refer to the previous
		// URL. Example: A then B send (A, left page) and (B, A), and repeating B sends nothing.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		if (!url.equals(ConfigManager.getInstance().getLastUrl())) {
			String lastPage = ConfigManager.getInstance().getCurrentPageName();
			String lastRef;
			if (firstUrlPending) {
				lastRef = ConfigManager.getInstance().getLeftPageName();
				lastRefClassName = ConfigManager.getInstance().getRefClassName();
				firstUrlPending = false;
			} else {
				lastRef = ConfigManager.getInstance().getLastUrl();
			}
			ConfigManager.getInstance().setLastUrl(url);
			this.trackEvent(lastPage, 4006, url, lastRef);
		}
	}

	void flushEvents() {
		// Commits the trace writer directly, without the checks that flush applies.
		TraceWriter.getInstance().commit();
	}

	void setContext(Context globalContext) {
		// Must be called before init, which returns 1 without a context.
		this.context = globalContext;
	}

	private boolean isInternalClient() {
		// Loading class YTS marks an internal client: SdkConfig is marked ready and init switches
		// the translator to raw event IDs. If the class is absent, the stack trace is printed and
		// false is returned.
		try {
			Class<?> clazz = Class.forName("com.taobao.statistic.YTS");
			if (clazz != null) {
				SdkConfig.markReady();
				Logger.debug("RuntimeInfo", "IsInternalClient=True");
				return true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 成功返回0，上下文为空返回1，AppKey检测未通过返回2，底层初始化失败返回3
	int init(TBS.OnInitFinishListener onInitFinish) {
		// The first call checks context and app key, stops a running upload service and loads the
		// native library. It then sets up device info, connectivity, time sync and configuration,
		// and reports the start. Every later call while initialized only starts a new session and
		// adds an exit lock.
		if (!this.initialized) {
			if (this.context == null) {
				Logger.error("Context", "is null");
				if (onInitFinish != null) {
					onInitFinish.onFinish(1); // 传回上下文为空
				}
				Logger.info("init", "1");
				return 1;
			}

			Logger.debug("TBStatistic", "Start to init.");

			if (!checkAppKey(onInitFinish)) {
				Logger.info("init", "2");
				return 2;
			}
			// 终止服务
			this.stopUploadService();

			// A failed native init still sets initialized, so later init calls take the re-init
			// branch instead of retrying the native setup.
			if (StringUtils.isEmpty(tracesFileName)
					|| !NDKIIPLayer.java_side_init(context)) {
				libraryLoaded = false;
				this.setEnable(false);
				this.initialized = true;
				if (onInitFinish != null) {
					onInitFinish.onFinish(3);
				}
				Logger.info("init", "3");
				return 3;
			}
			Depository.getInstance().setContext(context);

			SdkConfig.setAppKey(SdkConfig.getAppKey());
			SdkConfig.setAppSecret(SdkConfig.getAppSecret());
			SdkConfig.setTtid(SdkConfig.getTtid());
			SdkConfig.setChannel(SdkConfig.getChannel());
			SdkConfig.DeviceInfo.setImei(DeviceUtils
					.getImei(context));
			SdkConfig.DeviceInfo.setImsi(DeviceUtils
					.getImsi(context));

			if (isInternalClient()) {
				TraceLogTranslator.enableRawEventIdFormat();
			}

			// If the app starts in the background, 1009 is left to the first pageEnter; otherwise
			// it is sent below.
			firstStart = TaskUtils.isAppInBackground(context);

			Logger.debug("Traces filename.", tracesFileName);
			// 初始化C/C++库
			long threshold = 1024L * 2L;
			// A 2048-byte threshold and a 10240-byte buffer go to the native layer with the
			// package name and trace file name.
			long bufferSize = 1024L * 10L;
			NDKIIPLayer.Init(threshold, bufferSize, context.getPackageName(),
					tracesFileName);
			// libraryLoaded must be set before setEnable, which otherwise keeps the manager
			// disabled.
			libraryLoaded = true;
			this.setEnable(true);

			this.registerConnectionReceiver(context);
			// The listener is attached before sync starts, so DelayEventItemPool receives the sync
			// result.
			NetworkTimestamp.getInstance().setListener(
					DelayEventItemPool.getInstance());
			NetworkTimestamp.getInstance().startSync();
			ConfigManager.getInstance().init(context);

			// 初始化上传器
			uploader = Uploader.getInstance();
			WriteDataHelper.getInstance().setWriteSuccessListener(
					uploader);

			// With initialized set and enabled already true, trackAppStart and the 1009 event pass
			// trackEvent's enabled check.
			this.initialized = true;

			this.trackAppStart();
			if (!TaskUtils.isAppInBackground(context)) {
				this.trackEvent("Page_UsertrackInitPage", 1009);
			}

			if (onInitFinish != null) {
				onInitFinish.onFinish(0);
			}

			// After a first init this exit lock makes the count 1.
			DelayEventItemPool.getInstance().onTimestampSynced();
			addExitLock();
			return 0;
		} else {
			// Runs whenever initialized is already true, including after a partial uninit; that
			// uninit cleared sessionStarted, so trackAppStart reports the start again.
			this.commitSession();

			// ..... init again.
			this.addExitLock();
			this.trackAppStart();

			if (onInitFinish != null) {
				onInitFinish.onFinish(0);
			}

			return 0;
		}
	}

	private void stopUploadService() {
		// The Yolanda service is stopped only if it is running.
		if (SystemUtils.isServiceRunning(context,
				Yolanda.class.getName())) {
			Intent intent = new Intent(context, Yolanda.class);
			context.stopService(intent);
			Logger.debug("TBStatistic", "CloseService");
		}
	}

	private boolean checkAppKey(TBS.OnInitFinishListener onInitFinish) {
		Logger.debug("AndroidSystemVersion", ""
				+ SystemUtils.getSdkVersion());
		String appKey = SdkConfig.getAppKey();
		// An empty key or "-" fails and reports 2 to the listener here, and init then returns 2
		// without touching the native layer.
		if (StringUtils.isEmpty(appKey) || appKey.equals("-")) {
			Logger.debug("TBStatistic", "Appkey is empty!");
			if (SdkConfig.isDebug()) {
				try {
					throw new Exception(
							"Please use the method setKey to set a valid appkey.");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (onInitFinish != null) {
				onInitFinish.onFinish(2);
			}
			return false;
		}
		return true;
	}

	private void registerConnectionReceiver(Context context) {
		// Registers once per instance: the uid goes to the traffic tracker, and both ConfigManager
		// and the tracker listen for connectivity changes.
		if (context != null && !receiverRegistered) {
			// Check network traffic
			appUid = context.getApplicationInfo().uid;
			NetworkTrafficTracker.getInstance().setUid(appUid);

			IntentFilter intentFilter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			connectionReceiver = new ConnectionChangeReceiver();
			connectionReceiver.addListener(ConfigManager.getInstance())
					.addListener(NetworkTrafficTracker.getInstance());
			connectionReceiver.init(this.context);
			context.registerReceiver(connectionReceiver, intentFilter);
			receiverRegistered = true;
			Logger.debug("TBStatistic", "registerReceiver");
		}
	}

	private void trackAppStart() {
		synchronized (this) {
			// A start event goes out once per session and only with a context: 1002 when the
			// stored count was 0, 1003 when above 0. sessionStarted is set even without a context.
			if (!sessionStarted && context != null) {
				int startCount = incrementStartCount(context);
				if (startCount == 0) {
					// 首次启动
					this.trackEvent("Page_UsertrackInitPage", 1002);
				} else if (startCount > 0) {
					// 不是首次启动
					this.trackEvent("Page_UsertrackInitPage", 1003);
				}
			}
			sessionStarted = true;
		}
	}

	private void unregisterConnectionReceiver(Context context) {
		// Exceptions from unregisterReceiver are swallowed, and receiverRegistered then stays
		// true.
		if (context != null && receiverRegistered
				&& connectionReceiver != null) {
			try {
				context.unregisterReceiver(connectionReceiver);
				receiverRegistered = false;
				Logger.debug("TBStatistic", "unregisterReceiver");
			} catch (Exception e) {
			}
		}
	}

	// 反初始化方法
	void uninit() {
		// Removes one exit lock and ends the session with 1010 (unless already reported) and 1004.
		// If locks remain, as after two inits and one uninit, only the queue thread, trace writer
		// and debug timings stop, and the native layer, receiver and singletons stay. At zero
		// locks everything is torn down, uploading passes to Yolanda and sInstance is cleared.
		Logger.info("TBStatistic", "uninit");
		if (!this.initialized || !libraryLoaded) {
			return;
		}
		this.removeExitLock();
		sessionStarted = false;
		if (!this.firstStart) {
			this.trackEvent("Page_UsertrackUninitPage", 1010,
					"" + ConfigManager.getInstance().getSessionDuration());
			this.firstStart = true;
		}

		this.trackEvent(ConfigManager.getInstance().getCurrentPageName(), 1004,
				"" + ConfigManager.getInstance().getRunDuration());
		int lockCount = getExitLockCount();
		if (lockCount > 0) {

			trackTrafficStats();

			// Stop
			HSHAEventQueue.getInstance().stopDispatchThread();
			TraceWriter.getInstance().flush(false);
			TraceWriter.getInstance().close();
			// Performance Information
			if (SdkConfig.isDebug()) {
				Logger.debug("PerformanceInfo",
						"commitEvent:"
								+ TimingStats.getInstance().getSummary());
				Logger.debug("PerformanceInfo",
						"Upload:" + TimingStats.getInstance().getUploadSummary());
			}

			// Clean...
			HSHAEventQueue.getInstance().clearThread();
			TimingStats.getInstance().reset();
			TimingStats.getInstance().clearInstance();
			return;
		}

		// 取消广播消息接收
		this.unregisterConnectionReceiver(context);
		HSHAEventQueue.getInstance().setEnabled(false);

		// onStop
		trackTrafficStats();

		// Stop
		HSHAEventQueue.getInstance().stopDispatchThread();
		TraceWriter.getInstance().flush(true);
		TraceWriter.getInstance().close();
		// Performance Information
		if (SdkConfig.isDebug()) {
			Logger.debug("PerformanceInfo",
					"commitEvent:" + TimingStats.getInstance().getSummary());
			Logger.debug("PerformanceInfo",
					"Upload:" + TimingStats.getInstance().getUploadSummary());
		}
		// The trace package size must be read before the native Uninit.
		long tracesFileSize = NDKIIPLayer.GetTracePackageSize();
		NDKIIPLayer.Uninit();

		// Upload is skipped only when the trace is empty and time was synced; with an unsynced
		// timestamp startUploadService is always tried, and it then sends the delayed events.
		if (tracesFileSize == 0 && NetworkTimestamp.getInstance().isSynced()) {
			Logger
					.debug("TBStatistic",
							"Skip to start upload service,because the traces file size is equals 0.");
		} else {
			this.startUploadService();
		}

		// Singletons are released only after startUploadService, which still reads
		// NetworkTimestamp, DelayEventItemPool and ConfigManager.
		NetworkTimestamp.getInstance().setExitFlag(true);
		NetworkTimestamp.resetInstance();
		ConfigManager.getInstance().release();
		Uploader.destroyInstance();
		TraceWriter.destroyInstance();
		NetworkTrafficTracker.getInstance().release();

		if (SdkConfig.isDebug()) {
			TimingStats.getInstance().clearInstance();
		}
		HSHAEventQueue.getInstance().reset();
		DelayEventItemPool.getInstance().reset();
		Depository.getInstance().resetInstance();

		// Clearing sInstance makes the next getInstance build a new manager, so context, trace
		// file name and other settings must be set again before init.
		this.enabled = false;
		this.initialized = false;
		sInstance = null;

		Logger.debug("TBStatistic",
				"uninit success");
	}

	private void trackTrafficStats() {
		// recordPageStart runs before the totals are read. 4007 carries total, mobile and wifi as
		// arguments, with mobile 300 and wifi 700 giving a total of 1000, and the rx/tx split as
		// key=value strings.
		NetworkTrafficTracker.getInstance().recordPageStart();
		long mobileTotal = NetworkTrafficTracker.getInstance()
				.getMobileTotal();
		long wifiTotal = NetworkTrafficTracker.getInstance().getWifiTotal();
		long total = mobileTotal + wifiTotal;
		long mobile_rx, mobile_tx, wifi_rx, wifi_tx;
		mobile_rx = NetworkTrafficTracker.getInstance().getMobileRx();
		mobile_tx = NetworkTrafficTracker.getInstance().getMobileTx();
		wifi_rx = NetworkTrafficTracker.getInstance().getWifiRx();
		wifi_tx = NetworkTrafficTracker.getInstance().getWifiTx();

		this.trackEvent("Page_UsertrackUninitPage", 4007, "" + total, ""
				+ mobileTotal, "" + wifiTotal, new String[] {
				"mobile_rx=" + mobile_rx, "mobile_tx=" + mobile_tx,
				"wifi_rx=" + wifi_rx, "wifi_tx=" + wifi_tx });
		Logger.debug("Traffic", String.format(
				"Total:%dB(Mobile:%dB,Wifi:%dB) Mobile(Rx:%dB,Tx:%dB) Wifi(Rx:%dB Tx:%dB)", total, mobileTotal, wifiTotal, mobile_rx,
				mobile_tx, wifi_rx, wifi_tx));
	}

	private void startUploadService() {
		// Needs uploads enabled and a context. With a synced timestamp the service starts in mode
		// 0 with only the file name. Otherwise mode 1 also carries the session string and the
		// delayed trace strings, and nothing starts when the buffer is null, no session was
		// created or the session string is empty.
		if (uploadEnabled && context != null) {
			Logger.debug("TBStatistic", "NetworkTimestamp status = "
					+ NetworkTimestamp.getInstance().isSynced());
			if (!NetworkTimestamp.getInstance().isSynced()) {
				ArrayList<String> tracesBuffer = DelayEventItemPool
						.getInstance().buildTraceStrings();
				if (tracesBuffer != null) {
					Logger.debug("TBStatistic", "TracesBufferSize = "
									+ tracesBuffer.size());
					if (ConfigManager.getInstance().isSessionCreated()) {
						Logger.debug("TBStatistic",
								"Session is created");
						String sessionString = ConfigManager.getInstance()
								.getSessionString();
						if (!StringUtils.isEmpty(sessionString)) {
							Intent intent = new Intent(context, Yolanda.class);
							intent.putExtra("filename", tracesFileName);
							intent.putExtra("sessionstring", sessionString);
							intent.putStringArrayListExtra("tracesbuffer",
									tracesBuffer);
							intent.putExtra("startservicemode", 1);
							context.startService(intent);
							Logger.debug("TBStatistic",
									"Open upload service.[Get network timestamp fail!]");
						}
					}
				}
			} else {
				context.startService(new Intent(context, Yolanda.class)
						.putExtra("startservicemode", 0).putExtra("filename",
								tracesFileName));
				Logger.debug("TBStatistic",
						"Open upload service.[Get network timestamp success!]");
			}
		}
	}
}
