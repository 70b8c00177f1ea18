/*
 * Checks what follows a top-up order at payment. With no Alipay app the web pay page opens and an
 * install prompt appears. When the AliPayService test service answers that nothing was paid, the
 * order list comes up, and a throwing service still releases its callback and binding. A session
 * ended on the pay page sends Back through sign-in, and the result page shows its two forms. Three
 * static helpers are shared with other tests: one places the order and signs in as buyer, and two
 * read the pay page's loaded URL and the order rows' states, each first asserting which screen is
 * on top.
 */
package com.taobao.wireless.tbcharge.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.IAliPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.account.LoginActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.OrderListActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.PhoneInputChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.view.OrderListItemView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import standin.AliPayService;
import standin.Host;

public class PayTest extends AppTest {

	/** Orders top-ups for the numbers through number entry and the confirm page, signing in as buyer. */
	public static void order(Host host, String... numbers) {
		host.launch(PhoneInputChargeActivity.class);
		for (String number : numbers) {
			// All numbers go into the same field in turn; the batch test shows two typed numbers
			// giving two orders.
			host.type(R.id.number_input_text, number);
		}
		host.tap(R.id.btn_next_step);
		host.tap(R.id.btn_charge_now);
		// Charging before sign-in must bring up the login screen, which the helper then fills.
		assertTrue(host.current() instanceof LoginActivity);
		login(host, "buyer", "buyer123");
	}

	/** The page the web pay screen loads. */
	public static String payUrl(Host host) {
		assertTrue(host.current() instanceof WapAliPayActivity);
		ViewGroup content = (ViewGroup) host.current().findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof WebView) {
				// The URL comes from the first WebView among the content's direct children; null
				// when there is none.
				return shadowOf((WebView) content.getChildAt(i)).getLastLoadedUrl();
			}
		}
		return null;
	}

	/** The state shown on each order row on screen. */
	public static List<String> states(Host host) {
		assertTrue(host.current() instanceof OrderListActivity);
		ListView list = (ListView) host.find(R.id.order_list_listview);
		List<String> states = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Other row views in the list are skipped, so only order rows give a state.
			if (list.getChildAt(i) instanceof OrderListItemView) {
				states.add(((TextView) list.getChildAt(i).findViewById(R.id.order_info_item_status_btn)).getText().toString());
			}
		}
		return states;
	}

	@Test
	public void withoutAlipayWebPayOpensThenOrderListUnpaid() throws Exception {
		order(host, "13800138000", "13905710000");
		List<JSONObject> orders = server.orders("1001");
		// Trade numbers appear last order first, joined by %2c, the URL-encoded comma: with orders
		// A and B the query reads trade_nos=B%2cA.
		assertEquals(server.baseUrl() + "/batch_payment.do?trade_nos=" + orders.get(1).optString("alipayNo") + "%2c"
				+ orders.get(0).optString("alipayNo") + "&tradeType=batch&sid=" + AccountManager.getInstance(app).sessionId
				+ "&iwRet=true&refer=tbc", payUrl(host));
		// the install prompt, the first time
		Notification prompt = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// The first notification must open the Alipay install screen.
		assertEquals(InstallAlipayActivity.class.getName(), shadowOf(prompt.contentIntent).getSavedIntent().getComponent().getClassName());
		host.launch(shadowOf(prompt.contentIntent).getSavedIntent());
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		// the plug-in is copied out of the assets and handed to the installer
		File apk = new File(app.getCacheDir(), "temp.apk");
		assertTrue(apk.length() > 0);
		assertEquals(Uri.fromFile(apk), host.outside.get(host.outside.size() - 1).getData());
		// Waits for every child process of this JVM to exit, so a permission change made by a
		// spawned process is finished before the check.
		ProcessHandle.current().children().forEach(chmod -> chmod.onExit().join());
		assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		assertTrue(host.current() instanceof WapAliPayActivity);
		host.back();
		// Only the first two rows are compared; any further rows are not checked.
		assertEquals(Arrays.asList("等待付款", "等待付款"), states(host).subList(0, 2));
	}

	@Test
	public void alipayServiceAnswersUnpaidThenOrderList() {
		AliPayService.install(app);
		order(host, "13800138000");
		assertTrue(host.settleUntil(() -> host.current() instanceof OrderListActivity));
		// The extra settle lets the worker finish after the screen has changed, so its unbinding
		// is counted.
		host.settle();
		// the worker unbinds once Pay has answered
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
		assertEquals("等待付款", states(host).get(0));
	}

	@Test
	public void alipayServiceFailingStillReleasesItsCallbackAndBinding() {
		AliPayService.install(app);
		List<IRemoteServiceCallback> callbacks = new ArrayList<IRemoteServiceCallback>();
		// Binds the same Alipay intent to a service whose Pay throws, replacing what install set;
		// registered callbacks are kept in a list so their removal can be checked.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(IAliPay.class.getName()).setPackage("com.alipay.android.app"),
				new ComponentName("com.alipay.android.app", "Failing"), new IAliPay.Stub() {
					@Override
					public String Pay(String orderInfo, String signInfo, String extraInfo) throws RemoteException {
						throw new RemoteException("service gone");
					}

					@Override
					public void registerCallback(IRemoteServiceCallback callback) {
						callbacks.add(callback);
					}

					@Override
					public void unregisterCallback(IRemoteServiceCallback callback) {
						callbacks.remove(callback);
					}
				});
		order(host, "13800138000");
		assertTrue(host.settleUntil(() -> host.current() instanceof OrderListActivity));
		host.settle();
		// An empty list shows the callback was unregistered even though Pay threw.
		assertTrue(callbacks.isEmpty());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void leavingPayAfterSessionEndedAsksLoginThenOrderList() {
		order(host, "13800138000");
		String tid = server.orders("1001").get(0).optString("tid");
		// Ending the session while the pay page is up makes leaving it go through login.
		AccountManager.getInstance(app).clearSession();
		host.back();
		assertTrue(host.current() instanceof LoginActivity);
		login(host, "buyer", "buyer123");
		// After sign-in the order list is opened with the order's tid as its only charge item.
		assertEquals(Arrays.asList(tid), host.current().getIntent().getStringArrayListExtra("charge_items_info"));
		assertEquals("等待付款", states(host).get(0));
	}

	@Test
	public void payResultShowsFailureOrChargedItems() {
		host.launch(new Intent(app, PayResultActivity.class).putExtra("is_succeed", false));
		assertEquals("付款失败", ((TextView) host.find(R.id.txt_message_title)).getText().toString());
		host.back(); // the panel slides out, then the page closes
		// No current activity means the result page was the only one on the stack and has closed.
		assertTrue(host.current() == null);
		host.launch(new Intent(app, PayResultActivity.class).putStringArrayListExtra("charge_items_info",
				new ArrayList<String>(Arrays.asList("13800138000:100:99.50"))));
		assertEquals("13800138000", ((TextView) host.find(R.id.item_phone_number)).getText().toString());
		assertEquals("99.50元", ((TextView) host.find(R.id.item_tb_price)).getText().toString());
	}
}
