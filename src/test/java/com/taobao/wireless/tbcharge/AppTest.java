/*
 * Before each test, startDevice starts the shared stub server once per JVM, registers the contacts
 * and SMS providers under their authorities, makes a new Host and resets the app's statics by
 * reflection; after each test, endProcess uninitializes the statistics SDK.
 */
package com.taobao.wireless.tbcharge;

import android.app.Application;

import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContactsProvider;
import standin.Host;
import standin.SmsProvider;
import standin.StubServer;

/**
 * Base of the tests that run the app as its process would start: the stand-in server, the device's
 * providers and the host, with the app's process-wide state as a new process has it. Each test
 * class runs in its own JVM (pom.xml); the tests of one class share the sandbox, so the statics
 * the app keeps are put back here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;
	protected Application app;
	protected Host host;

	@Before
	public void startDevice() throws Exception {
		if (server == null) {
			server = StubServer.start();
		}
		// Runs for every test, not only when the server starts, because tests change where the app
		// points.
		server.pointApp();
		app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		host = new Host();
		WelcomeActivity.initialized = false;
		set("com.taobao.wireless.tbcharge.account.AccountManager", "instance", null);
		set("com.taobao.wireless.android.util.DeviceInfo", "initialized", false);
		set("com.taobao.wireless.tbcharge.pay.PayManager", "installNotified", false);
		set("com.taobao.wireless.tbcharge.chargebiz.activity.PhoneNumberActivity", "prepareState", 0);
		set("com.taobao.wireless.tbcharge.chargebiz.activity.GameFirstChargeActivity", "loadState", 0);
		// ChargeHistory's no-argument constructor is opened by reflection so that its instance can
		// be replaced with an empty one, whose history files are then placed in this app's files
		// directory.
		Constructor<ChargeHistory> history = ChargeHistory.class.getDeclaredConstructor();
		history.setAccessible(true);
		set(ChargeHistory.class.getName(), "instance", history.newInstance());
		set(ChargeHistory.class.getName(), "qqHistoryFile", app.getFilesDir() + "/qq_charge_history.obj");
		set(ChargeHistory.class.getName(), "gameHistoryFile", app.getFilesDir() + "/game_charge_history.obj");
	}

	@After
	public void endProcess() {
		TBS.uninit();
	}

	/** Signs in on the login screen as a user would. */
	public static void login(Host host, String user, String pwd) {
		host.type(R.id.user_name, user);
		host.type(R.id.user_passwd, pwd);
		host.tap(R.id.tw_login);
	}

	/**
	 * Writes a static field given the class and field names, opening it even when it is private;
	 * passing null as the target works only for static fields.
	 */
	static void set(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
