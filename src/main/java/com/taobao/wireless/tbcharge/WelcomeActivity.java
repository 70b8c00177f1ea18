/*
 * The home screen activity. It wires three charge buttons to one click handler that opens a charge
 * screen chosen by the type stored in each button's tag, and adds a sliding menu with login, order
 * list and about entries shown over a gray mask. On creation it starts background work: login if
 * needed, the banner query, and a one-time upgrade check and statistics setup guarded by a static
 * flag. It also shows a first-use guide overlay while the hasWellcomeUserGuideSelectShow
 * preference is false. Each resume refreshes the unread order count, and the back key either
 * closes the menu or asks whether to quit.
 */
package com.taobao.wireless.tbcharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.upgrade.UpgradeChecker;
import com.taobao.wireless.android.util.DeviceInfo;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.chargebiz.activity.GameFirstChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.PhoneNumberActivity;
import com.taobao.wireless.tbcharge.chargebiz.view.CloseListener;
import com.taobao.wireless.tbcharge.chargebiz.view.ShowCaseFlipper;

import org.json.JSONArray;

public class WelcomeActivity extends Activity implements View.OnClickListener,
		CloseListener {

	TextView unreadOrderCount;

	final static int MSG_CHECK_UPGRADE = 202;

	/**
	 * Dialog ids are passed to showDialog and resolved in onCreateDialog.
	 */
	private final static int DLG_LOGOUT = 2200;
	final static int DLG_LOGIN = 2201;

	/**
	 * True while the menu is open; toggleMenu keeps it in step and onKeyDown reads it.
	 */
	boolean expanded = false;
	private View menuParent = null;
	/**
	 * Holds the menu's original top margin, captured on the first expansion, where 0 means it has
	 * not been captured yet.
	 */
	private int menuMargin = 0;
	private View grayMask = null;
	private View loginButton = null;
	private TextView loginText = null;
	private View loginIcon = null;

	/**
	 * Static, so it outlives this activity and the one-time setup in onCreate runs once per
	 * process rather than once per activity instance.
	 */
	static boolean initialized = false;

	ShowCaseFlipper bannerFlipper;

	private CustomDataCallback bannerLoader;

	JSONArray bannerItems;

	Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.welcome_page_layout);

		bannerFlipper = (ShowCaseFlipper) this.findViewById(R.id.bannerView);
		bannerFlipper.setCloseListener(this);

		handler = new WelcomeHandler(this);

	
		menuParent = this.findViewById(R.id.welcom_menu_parent);
		grayMask = this.findViewById(R.id.welcom_gray_mask);

		unreadOrderCount = (TextView) findViewById(R.id.welcome_order_unread_number);

		PhoneNumberActivity.startPrepare(this);

		// prepare data for 游戏充值
		GameFirstChargeActivity.loadCardCatalog(this);

		View view = this.findViewById(R.id.welcome_btn_phone);
		// onClick reads this tag back as a String charge type, so every view using this listener
		// needs a String tag.
		view.setTag(ChargeHelper.TYPE_PHONE);
		view.setOnClickListener(this);

		view = this.findViewById(R.id.welcome_btn_qq);
		view.setTag(ChargeHelper.TYPE_QQ);
		view.setOnClickListener(this);

		view = this.findViewById(R.id.welcome_btn_game);
		view.setTag(ChargeHelper.TYPE_GAME);
		view.setOnClickListener(this);

		findViewById(R.id.welcome_btn_more)
				.setOnClickListener(new MoreClickListener(this));

		grayMask.setOnTouchListener(new ToggleTouchListener(this));

		loginButton = this.findViewById(R.id.welcome_btn_login);
		loginIcon = loginButton.findViewById(R.id.welcome_btn_login_icon);
		loginText = (TextView) loginButton
				.findViewById(R.id.welcome_btn_login_text);
		loginButton.setOnClickListener(new LoginClickListener(this));
		
		this.findViewById(R.id.welcome_btn_orderlist).setOnClickListener(
				new OrderListClickListener(this));

		this.findViewById(R.id.welcome_btn_about).setOnClickListener(
				new AboutClickListener(this));


		AccountManager accountManager = AccountManager.getInstance(this);

		accountManager.setListener(new LoginStateCallback(this));

		// Login is attempted in the background only when no session exists yet.
		if (!accountManager.isLoggedIn()) {
			new LoginThread(this, accountManager).start();
		}

		if (!initialized) {

			ChargeHelper.loadChannel(this);
			ChargeHelper.initTbs(this);

			UpgradeChecker chk = new UpgradeChecker(this, HttpHelper.instance);
			chk.checkUpgrade(DeviceInfo.packageName, DeviceInfo.versionName,
					true);
			handler.sendEmptyMessage(MSG_CHECK_UPGRADE);
			initialized = true;
		}

	
		TBS.Page.create(this.getClass().getName(), "Welcome");

		bannerLoader = new CustomDataCallback(this);
		// Banner query for the tbcharge_home page key; the result goes to bannerLoader.
		BizRequest request = new BizRequest();
		request.setApiName("/api/recharge/query_adv_page");
		request.putParam("pageKey", "tbcharge_home");
		bannerLoader.execute(request);

		// 【首次安装第1次使用】充值平台 首页用户引导图 业务
		Context context = WelcomeActivity.this;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean hasWellcomeUserGuideSelectShow = sharedPreferences.getBoolean(
				"hasWellcomeUserGuideSelectShow", false);
		// The default of false means the guide overlay appears on every launch until something
		// stores true under this key.
		if (!hasWellcomeUserGuideSelectShow) {
			View user_guide_mask = findViewById(R.id.wellcome_user_guide_bg);
			user_guide_mask.setVisibility(View.VISIBLE);
			user_guide_mask
					.setOnTouchListener(new GuideTouchListener(this,
							user_guide_mask, sharedPreferences));
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is always consumed: it closes an open menu, and otherwise opens the quit dialog.
		// Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (expanded) {
				toggleMenu(false);
			} else {
				showDialog(DLG_LOGOUT);
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}


	/**
	 * 加载未读订单
	 */
	final void loadOrderTotal() {

		AccountManager accountManager = AccountManager.getInstance(this);
		// The count is hidden first, so a logged-out user, or one whose request has not returned
		// yet, sees no stale number.
		unreadOrderCount.setVisibility(View.GONE);
		if (accountManager.isLoggedIn()) {

			BizRequest request = new BizRequest();
			request.setApiName("/api/recharge/order_total");
			// Sends the account's userId and sessionId as buyerId and token.
			request.putParam("buyerId", accountManager.userId);
			request.putParam("token", accountManager.sessionId);

			new CountCallback(this).execute(request);

		}

	}

	/**
	 * Sets label, icon and a string tag on the login button. A null status matches none of the
	 * branches and leaves the button as it was.
	 */
	void updateLoginState(LoginState status) {
		if (status == LoginState.loading) {
			loginText.setText("正在登录...");
			loginIcon
					.setBackgroundResource(R.drawable.welcome_setting_login);
			loginButton.setTag("loading");
		} else if (status == LoginState.Logined) {
			loginText.setText("登出");
			loginIcon
					.setBackgroundResource(R.drawable.welcome_setting_logout);
			loginButton.setTag("logined");
		} else if (status == LoginState.UnLogined) {
			loginText.setText("登录");
			loginIcon
					.setBackgroundResource(R.drawable.welcome_setting_login);
			loginButton.setTag("failed");
		}
	}

	void toggleMenu(boolean aExpanded) {
		
		if (aExpanded == false) {
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuParent
					.getLayoutParams();
			// over is the current, reduced margin. The menu is put back at menuMargin and animated
			// from over - menuMargin, for example 100 - 400 = -300, so it starts where it was and
			// slides back into place.
			int over = lp.topMargin;
			lp.topMargin = menuMargin;
			menuParent.requestLayout();

			TranslateAnimation ta = new TranslateAnimation(0, 0, over
					- menuMargin, 0);
			ta.setDuration(300);
			menuParent.setAnimation(ta);

			grayMask.setVisibility(View.GONE);
			AlphaAnimation aa = new AlphaAnimation(1, 0);
			aa.setDuration(300);
			grayMask.setAnimation(aa);
		} else {
			// Refreshes the login entry before the menu opens, choosing between logged in,
			// auto-login in progress and logged out.
			AccountManager accountManager = AccountManager.getInstance(this);
			if (accountManager.isLoggedIn()) {
				updateLoginState(LoginState.Logined);
			} else {
				if (accountManager.isAutoLoggingIn()) {
					updateLoginState(LoginState.loading);
				} else {
					updateLoginState(LoginState.UnLogined);
				}
			}

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuParent
					.getLayoutParams();
			// Reads the layout margin only once, so later expansions reuse the original value
			// instead of an already reduced one.
			if (menuMargin == 0) {
				menuMargin = lp.topMargin;
			}
			// With menuMargin 400, the menu moves to 100, and the animation starts 400 - 100 = 300
			// pixels lower so it slides up from its old spot.
			lp.topMargin = menuMargin / 4;
			menuParent.requestLayout();

			TranslateAnimation ta = new TranslateAnimation(0, 0, menuMargin
					- lp.topMargin, 0);
			ta.setDuration(300);
			menuParent.setAnimation(ta);

			grayMask.setVisibility(View.VISIBLE);
			AlphaAnimation aa = new AlphaAnimation(0, 1);
			aa.setDuration(300);
			grayMask.setAnimation(aa);
		}
		// Set after both branches, so expanded always matches the requested state.
		expanded = aExpanded;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		// Activity-managed dialogs are built here the first time each id is shown and reused
		// afterwards.
		switch (id) {
			case DLG_LOGOUT :
				dlg = new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"确定退出淘宝充值？").setPositiveButton(R.string.alert_dialog_ok,
						new LogoutDialogListener(this)).setNegativeButton(
						R.string.alert_dialog_cancel,
						new IgnoreDialogListener(this)).create();
				break;
			case DLG_LOGIN :
				dlg = new AlertDialog.Builder(this).setTitle("提示").setMessage(
						"正在登陆中，请稍后再试").setPositiveButton(
						R.string.alert_dialog_ok,
						new DismissDialogListener(this)).create();
				break;
			default :
				dlg = super.onCreateDialog(id);
				break;
		}

		return dlg;
	}


	public String getPageName() {
		return "Welcome";
	}

	/**
	 * Ends the process, after the quit dialog has cleared the session.
	 */
	static void exitApp() {
		// Kills the current process directly instead of finishing activities, so no code after
		// this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onClick(View v) {
		// Relies on the String tag set in onCreate. The same value both names the statistics event
		// (Enter followed by the type) and selects the intent from ChargeHelper.
		String chargeType = (String) v.getTag();
		TBS.Page.ctrlClicked("Welcome", CT.Button, "Enter" + chargeType );
		Intent intent = ChargeHelper.getChargeIntent(this, chargeType);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from another screen reloads the unread count.
		this.loadOrderTotal();
		
		super.onResume();
		TBS.Page.enter(this.getClass().getName());
	}

	@Override
	protected void onPause() {
		TBS.Page.leave(this.getClass().getName());
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TBS.Page.destroy(this.getClass().getName());
	}

	/**
	 * 广告Banner关闭事件
	 */
	@Override
	public void onClose() {
		// Records the banner close as a button click in the statistics.
		TBS.Page.ctrlClicked("Welcome", CT.Button, "close_advertisement" );
	}

}
