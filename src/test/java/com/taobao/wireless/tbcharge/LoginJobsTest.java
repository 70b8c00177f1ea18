/*
 * Drives login, logout, quit and the login redirect from the home screen's menu against the stub
 * server's accounts, reading results from toasts, dialogs, the current screen and AccountManager.
 * restart reruns the base setup in the same sandbox, so the preferences survive while the statics
 * start over.
 */
package com.taobao.wireless.tbcharge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;
import com.taobao.wireless.tbcharge.pay.WapAliPayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The account jobs, driven from the home screen's menu. */
public class LoginJobsTest extends AppTest {

	private AccountManager account() {
		return AccountManager.getInstance(app);
	}

	private String text(int id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Opens the menu and reads its login entry. */
	private String menu() {
		host.tap(R.id.welcome_btn_more);
		return text(R.id.welcome_btn_login_text);
	}

	private void login(String user, String pwd, boolean remember) {
		((CheckBox) host.find(R.id.Check)).setChecked(remember);
		login(host, user, pwd);
	}

	/** A new process (the app's statics as AppTest gives them, the preferences kept) until its auto-login ends. */
	private void restart() throws Exception {
		startDevice();
		host.launch(WelcomeActivity.class);
		// The home screen tags its login entry once its auto-login ends, so the test waits for
		// that tag.
		assertTrue(host.settleUntil(() -> host.find(R.id.welcome_btn_login).getTag() != null));
	}

	/** The check-code image shows a picture the server sent, not the placeholder or the failure one. */
	private boolean fromServer(ImageView image, Object not) {
		// A bitmap created from a stream came from decoded bytes, not from a resource; comparing
		// with not excludes the earlier picture.
		return image.getDrawable() instanceof BitmapDrawable && image.getDrawable() != not
				&& shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromStream() != null;
	}

	@Test
	public void logInFromTheMenu() {
		host.launch(WelcomeActivity.class);
		assertEquals("登录", menu());
		host.tap(R.id.welcome_btn_login);
		// The checks run in order: an empty name, then an empty password, then a wrong password,
		// each with its own toast and none logging in.
		login("", "buyer123", false);
		assertEquals("用户名不能为空!", host.toast());
		login("buyer", "", false);
		assertEquals("密码不能为空!", host.toast());
		login("buyer", "wrong", false);
		assertEquals("密码错误!", host.toast());
		assertFalse(account().isLoggedIn());
		login("buyer", "buyer123", false);
		assertTrue(host.current() instanceof WelcomeActivity);
		assertEquals("登录成功,欢迎你测试买家", host.toast());
		assertTrue(account().isLoggedIn());
		assertEquals("1001", account().userId);
		assertEquals("登出", menu());
	}

	@Test
	public void logInWithACheckCode() {
		host.launch(WelcomeActivity.class);
		menu();
		host.tap(R.id.welcome_btn_login);
		// This account needs a check code, so its first attempt is refused and the code image is
		// shown.
		login("guarded", "guard123", false);
		assertEquals("请输入正确的验证码!", host.toast());
		ImageView image = (ImageView) host.find(R.id.check_code_view);
		assertTrue(image.isShown());
		assertTrue(host.settleUntil(() -> fromServer(image, null)));
		Object first = image.getDrawable();
		String firstId = account().getCheckCodeData().optString("checkCodeId");
		// Changing the code must load a new picture with a new id; the stub server gives the text
		// for that id.
		host.tap(R.id.changecheckcode);
		assertTrue(host.settleUntil(() -> fromServer(image, first)));
		String id = account().getCheckCodeData().optString("checkCodeId");
		assertNotEquals(firstId, id);
		host.type(R.id.check_code, server.checkCodeText(id));
		host.tap(R.id.tw_login);
		assertTrue(host.current() instanceof WelcomeActivity);
		assertEquals("1003", account().userId);
	}

	@Test
	public void rememberedLoginAtTheNextStart() throws Exception {
		host.launch(WelcomeActivity.class);
		menu();
		host.tap(R.id.welcome_btn_login);
		// The refused attempt still records its name, which is why both names appear later, newest
		// first.
		login("13800138000", "wrong", true);
		login("buyer", "buyer123", true);
		restart();
		assertTrue(account().isLoggedIn());
		assertEquals("登出", text(R.id.welcome_btn_login_text));
		assertEquals("登出", menu());
		// The entry reads logout, so tapping it logs out before the menu is opened to log in
		// again.
		host.tap(R.id.welcome_btn_login);
		menu();
		host.tap(R.id.welcome_btn_login);
		host.tap(R.id.btn_username);
		assertArrayEquals(new CharSequence[] {"buyer", "13800138000"}, shadowOf((AlertDialog) host.dialog()).getItems());
		host.tapDialog(1);
		assertEquals("13800138000", text(R.id.user_name));
	}

	@Test
	public void logOutAndQuit() throws Exception {
		host.launch(WelcomeActivity.class);
		menu();
		host.tap(R.id.welcome_btn_login);
		login("buyer", "buyer123", true);
		menu();
		host.tap(R.id.welcome_btn_login);
		assertFalse(account().isLoggedIn());
		assertEquals("登录", menu());
		host.tap(R.id.welcome_btn_login);
		// the last user's login name comes back
		assertEquals("buyer", text(R.id.user_name));
		login("buyer", "buyer123", false);
		assertTrue(account().isLoggedIn());
		host.back();
		assertEquals("确定退出淘宝充值？", shadowOf((AlertDialog) host.dialog()).getMessage());
		// Confirming the quit logs out, finishes every screen and kills the process.
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertFalse(account().isLoggedIn());
		assertNull(host.current());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// the logout forgot the remembered password
		restart();
		assertFalse(account().isLoggedIn());
		assertEquals("登录", menu());
	}

	@Test
	public void loginFirstThenOnToTheScreen() {
		host.launch(WelcomeActivity.class);
		menu();
		host.tap(R.id.welcome_btn_orderlist);
		// A screen that needs a login sends the user to log in first and then on to that screen.
		assertTrue(host.current() instanceof LoginActivity);
		login("buyer", "buyer123", false);
		assertTrue(host.current() instanceof OrderListActivity);
		// With the session dropped, the charge flow asks for a login; after it, the order is
		// placed for user 1002 and payment opens.
		account().clearSession();
		host.back();
		host.tap(R.id.welcome_btn_phone);
		host.type(R.id.number_input_text, "13800138000");
		host.tap(R.id.btn_next_step);
		host.tap(R.id.btn_charge_now);
		assertTrue(host.current() instanceof LoginActivity);
		login("13800138000", "123456", false);
		assertEquals(1, server.orders("1002").size());
		assertTrue(host.current() instanceof WapAliPayActivity);
	}

	@Test
	public void refusals() {
		host.launch(WelcomeActivity.class);
		menu();
		host.tap(R.id.welcome_btn_login);
		login("nobody", "x", false);
		assertEquals("账户名不存在", host.toast());
		com.taobao.wireless.android.util.Urls.baseUrl = "http://127.0.0.1:1";
		login("buyer", "buyer123", false);
		assertEquals("网络错误,请重试!", host.toast());
		assertFalse(account().isLoggedIn());
	}

	@Test
	public void recentUsersKeepTheLastFive() {
		host.launch(LoginActivity.class);
		// Every attempt records its name even though the empty password refuses it; " n5 " is
		// stored trimmed, the repeated n3 moves to the front, and only five names are kept, so n1,
		// the oldest, drops out.
		for (String name : new String[] {"n1", "n2", "n3", "n4", " n5 ", "n6", "n3"}) {
			login(name, "", false);
		}
		host.back();
		host.launch(LoginActivity.class);
		host.tap(R.id.btn_username);
		assertArrayEquals(new CharSequence[] {"n3", "n6", "n5", "n4", "n2"}, shadowOf((AlertDialog) host.dialog()).getItems());
	}
}
