/*
 * Drives the home screen through the inherited host and the test server: the first-run guide, the
 * three charge entries, the banner carousel and its cache, the slide-up menu with its login text
 * and unpaid-order badge, and the quit prompt on back. touch and swipe build raw MotionEvents, so
 * gesture handlers run without the host's tap helpers. serverDown rewrites the static Urls fields,
 * so any later launch can only show what an earlier launch stored. Later steps in each test rely
 * on state left by earlier ones, such as the guide flag and the cached banners.
 */
package com.taobao.wireless.tbcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.util.Urls;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginResult;
import com.taobao.wireless.tbcharge.chargebiz.activity.GameFirstChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.PhoneInputChargeActivity;
import com.taobao.wireless.tbcharge.common.MsgDetailActivity;
import com.taobao.wireless.tbcharge.common.WebViewActivity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class WelcomeActivityTest extends AppTest {

	/**
	 * Builds a one-pointer event at the given x and a fixed y of 40, with down time and event time
	 * both set to now, and passes it straight to dispatchTouchEvent, so no click is synthesised. A
	 * lone ACTION_DOWN is enough for the overlays below that close on touch.
	 */
	static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 40, 0));
	}

	/**
	 * Down at from, move to to and up at to make a horizontal drag for the flipper; settle then
	 * runs pending work so the flip has finished before the caller reads the displayed child.
	 */
	void swipe(View view, float from, float to) {
		touch(view, MotionEvent.ACTION_DOWN, from);
		touch(view, MotionEvent.ACTION_MOVE, to);
		touch(view, MotionEvent.ACTION_UP, to);
		host.settle();
	}

	/** Points the app at a port nobody listens on. */
	public static void serverDown() throws Exception {
		// Port 0 lets the system pick a free port, and closing the socket at once leaves that port
		// with no listener, so requests to it fail to connect.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		// These Urls fields are static, so the change lasts for the rest of the test; feedbackUrl
		// is a separate stored string and would otherwise keep the old base.
		Urls.baseUrl = "http://127.0.0.1:" + socket.getLocalPort();
		Urls.feedbackUrl = Urls.baseUrl + "/api/feedback/submit";
	}

	@Test
	public void startShowsTheEntriesAndTheGuideOnce() {
		// The application context must already be in place before any activity starts.
		assertSame(app, AppConfigure.appContext);
		host.launch(WelcomeActivity.class);
		View guide = host.find(R.id.wellcome_user_guide_bg);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// A bare down event on the guide overlay is enough to hide it.
		touch(guide, MotionEvent.ACTION_DOWN, 10);
		assertEquals(View.GONE, guide.getVisibility());

		host.tap(R.id.welcome_btn_phone);
		assertSame(PhoneInputChargeActivity.class, host.current().getClass());
		// Back returns to the home screen, so the next entry tap lands on WelcomeActivity again.
		host.back();
		host.tap(R.id.welcome_btn_qq);
		assertSame(GameFirstChargeActivity.class, host.current().getClass());
		assertEquals("QQ", host.current().getIntent().getStringExtra("charge_type"));
		host.back();
		host.tap(R.id.welcome_btn_game);
		assertEquals("GAME", host.current().getIntent().getStringExtra("charge_type"));
		host.back();

		// Finishing and relaunching shows that the guide stays hidden, so the first-run flag
		// outlives the activity.
		host.current().finish();
		host.launch(WelcomeActivity.class);
		assertEquals(View.GONE, host.find(R.id.wellcome_user_guide_bg).getVisibility());
	}

	@Test
	public void bannersShowFlipOpenCloseAndComeFromTheCache() throws Exception {
		WelcomeActivity home = (WelcomeActivity) host.launch(WelcomeActivity.class);
		ViewFlipper pages = (ViewFlipper) host.find(R.id.showCase);
		LinearLayout dots = (LinearLayout) host.find(R.id.indexIndicator);
		assertEquals(View.VISIBLE, home.bannerFlipper.getVisibility());
		// The server's banner list gives three pages, each with its own indicator dot.
		assertEquals(3, pages.getChildCount());
		assertEquals(3, dots.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertNotNull(((ImageView) pages.getChildAt(i)).getDrawable());
		}
		// flips by itself after 3 s, then by swipes; the dot follows
		assertTrue(host.settleUntil(() -> pages.getDisplayedChild() == 1));
		assertSame(app.getDrawable(R.drawable.index_indicator_select).getConstantState(),
				((ImageView) dots.getChildAt(1)).getDrawable().getConstantState());
		// After the automatic flip to page 1, a leftward drag advances to page 2 and a rightward
		// drag goes back to page 1; the selected dot tracks the displayed page.
		swipe(home.bannerFlipper, 200, 100);
		assertEquals(2, pages.getDisplayedChild());
		swipe(home.bannerFlipper, 100, 250);
		assertEquals(1, pages.getDisplayedChild());
		assertSame(app.getDrawable(R.drawable.index_indicator_select).getConstantState(),
				((ImageView) dots.getChildAt(1)).getDrawable().getConstantState());

		// Banner page 0 links to phone charging.
		host.tap(pages.getChildAt(0));
		assertSame(PhoneInputChargeActivity.class, host.current().getClass());
		host.back();
		// Close hides only the flipper; the rest of the home screen stays.
		host.tap(R.id.close);
		assertEquals(View.GONE, home.bannerFlipper.getVisibility());

		// a later start with the server down shows the banners kept from this one
		home.finish();
		// The server goes down only after the first launch has finished, so the third page's image
		// can only come from what that launch stored.
		serverDown();
		home = (WelcomeActivity) host.launch(WelcomeActivity.class);
		assertEquals(View.VISIBLE, home.bannerFlipper.getVisibility());
		assertNotNull(((ImageView) ((ViewFlipper) host.find(R.id.showCase)).getChildAt(2)).getDrawable());
	}

	@Test
	public void bannerLinksOpenTheWebPageAndTheMessageDetail() {
		host.launch(WelcomeActivity.class);
		ViewFlipper pages = (ViewFlipper) host.find(R.id.showCase);
		host.tap(pages.getChildAt(1));
		assertSame(WebViewActivity.class, host.current().getClass());
		// The WebView is found as the first child of the activity's content frame.
		WebView page = (WebView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(server.baseUrl() + "/page/summer", shadowOf(page).getLastLoadedUrl());
		host.back(); // the loading dialog, then the page
		host.back();

		// Page 2 opens a message detail whose button leads into QQ charging.
		host.tap(pages.getChildAt(2));
		assertSame(MsgDetailActivity.class, host.current().getClass());
		assertEquals("QQ币九九折", ((TextView) host.find(R.id.content)).getText().toString());
		assertEquals("去充值", ((TextView) host.find(R.id.button)).getText().toString());
		host.tap(R.id.button);
		assertSame(GameFirstChargeActivity.class, host.current().getClass());
		assertEquals("QQ", host.current().getIntent().getStringExtra("charge_type"));
	}

	@Test
	public void menuSlidesShowsLoginAndCountsUnpaidOrders() throws Exception {
		// Logs in through AccountManager directly, then creates an order with a raw HTTP call that
		// carries the session id as its token, so the home screen opens with exactly one unpaid
		// order for buyer 1001.
		AccountManager account = AccountManager.getInstance(app);
		BizRequest login = new BizRequest();
		login.putParam("user", "buyer");
		login.putParam("pwd", "buyer123");
		assertSame(LoginResult.SUCCESS, account.login(login, false));
		try (InputStream in = new URL(server.baseUrl() + "/api/recharge/create_order?buyerId=1001&token="
				+ account.sessionId + "&type=mobile&account=13800138000&facePrice=100&itemId=cmcc-100").openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"ok\""));
		}

		WelcomeActivity home = (WelcomeActivity) host.launch(WelcomeActivity.class);
		TextView badge = (TextView) host.find(R.id.welcome_order_unread_number);
		View mask = host.find(R.id.welcom_gray_mask);
		View menu = host.find(R.id.welcom_menu_parent);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		// The closed menu's top is the reference point; an open menu sits higher, so its top is
		// smaller.
		int resting = menu.getTop();

		host.tap(R.id.welcome_btn_more);
		assertTrue(menu.getTop() < resting);
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals("登出", ((TextView) host.find(R.id.welcome_btn_login_text)).getText().toString());
		host.tap(R.id.welcome_btn_more);
		assertEquals(resting, menu.getTop());
		assertEquals(View.GONE, mask.getVisibility());

		host.tap(R.id.welcome_btn_more);
		// Touching the gray mask closes the menu; settle lets the slide finish before the position
		// is read.
		touch(mask, MotionEvent.ACTION_DOWN, 10);
		host.settle();
		assertEquals(resting, menu.getTop());
		host.tap(R.id.welcome_btn_more);
		// Back while the menu is open only closes it, so no quit dialog appears.
		host.back();
		assertEquals(resting, menu.getTop());
		assertNull(host.dialog());

		host.tap(R.id.welcome_btn_more);
		host.tap(R.id.welcome_btn_orderlist);
		assertSame(OrderListActivity.class, host.current().getClass());
		host.back();
		host.tap(R.id.welcome_btn_more);
		// While logged in, the login item logs out; the badge then hides and the item's text
		// switches back.
		host.tap(R.id.welcome_btn_login);
		assertFalse(account.isLoggedIn());
		assertEquals(View.GONE, host.find(R.id.welcome_order_unread_number).getVisibility());
		host.tap(R.id.welcome_btn_more);
		assertEquals("登录", ((TextView) host.find(R.id.welcome_btn_login_text)).getText().toString());
	}

	@Test
	public void backAsksToQuit() {
		WelcomeActivity home = (WelcomeActivity) host.launch(WelcomeActivity.class);
		host.back();
		assertEquals("确定退出淘宝充值？", shadowOf((AlertDialog) host.dialog()).getMessage().toString());
		// The negative button only dismisses the dialog, and the activity keeps running.
		host.tapDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(host.dialog());
		assertFalse(home.isFinishing());
		host.back();
		// The positive button finishes the activity and kills its own process, which ShadowProcess
		// records.
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
