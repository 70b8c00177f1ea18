/*
 * Covers phone top-up from number entry through the contact picker, the confirm page, order
 * creation and payment, and the recent-number list. openPhoneEntry types each number into the
 * entry field, where a full number becomes a row; loginAndOrder logs in when the submit asks,
 * waits for the pay page and checks that exactly one new order exists for buyer 1001. Contacts are
 * seeded through ContactsProvider and recent charges through the ChargeHistory singleton before
 * the screens are opened. createOrderReplies feeds CreateOrderCallback crafted replies directly to
 * reach its partial and total failure paths.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.util.Urls;
import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.recharge.RecentCharge;
import com.taobao.wireless.tbcharge.pay.WapAliPayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import standin.ContactsProvider;

/** Phone top-up: number entry, contact picker, confirm page, orders and pay, recent numbers. */
public class PhoneChargeTest extends AppTest {

	private void openPhoneEntry(String... numbers) {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_phone);
		for (String number : numbers) {
			host.type(R.id.number_input_text, number);
		}
	}

	private ViewGroup rows(int id) {
		return (ViewGroup) host.find(id);
	}

	private String text(int id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String alert() {
		return shadowOf((AlertDialog) host.dialog()).getMessage().toString();
	}

	/** Logs in as buyer 1001 and waits for the order the submit creates and the pay page it opens. */
	private List<JSONObject> loginAndOrder(int before) {
		// Submitting while logged out shows the login page, so logging in is what lets the order
		// be created.
		login(host, "buyer", "buyer123");
		assertTrue(host.settleUntil(() -> host.current() instanceof WapAliPayActivity));
		List<JSONObject> orders = server.orders("1001");
		// Exactly one new order per call; before is counted ahead of the submit.
		assertEquals(before + 1, orders.size());
		return orders;
	}

	@Test
	public void numberEntryTakesFiveMobileNumbersThenConfirms() {
		ContactsProvider.add(app, "张三", "13800138000");
		// A number with a wrong leading digit marks the label as an error and adds no row.
		openPhoneEntry("23800138000");
		assertEquals("输入错误", text(R.id.number_input_text_lable));
		assertEquals(0, rows(R.id.charge_number_parent).getChildCount());

		// Rows are added newest first, so the first number typed ends up at index 4, with the
		// matching contact's name shown.
		for (String number : new String[] {"13800138000", "13905710001", "18612340000", "13300000001", "13905710002"}) {
			host.type(R.id.number_input_text, number);
		}
		ViewGroup lines = rows(R.id.charge_number_parent);
		assertEquals(5, lines.getChildCount());
		assertEquals("13800138000", text(lines.getChildAt(4), R.id.charge_number_text));
		assertEquals("张三", text(lines.getChildAt(4), R.id.charge_name_text));
		// With five rows, both the input and the picker button are disabled.
		assertFalse(host.find(R.id.number_input_text).isEnabled());
		assertFalse(host.find(R.id.btn_select_from_phone_book).isEnabled());

		// Deleting any row frees a slot and enables the input again.
		host.tap(lines.getChildAt(0).findViewById(R.id.charge_number_delete));
		assertEquals(4, lines.getChildCount());
		assertTrue(host.find(R.id.number_input_text).isEnabled());

		// The confirm page keeps the entry page's newest-first order.
		host.tap(R.id.btn_next_step);
		assertTrue(host.current() instanceof PhoneConfirmOrderActivity);
		ViewGroup items = rows(R.id.input_item_parent_layout);
		assertEquals(4, items.getChildCount());
		assertEquals("13300000001", text(items.getChildAt(0), R.id.item_phone_number));
		assertEquals("13800138000", text(items.getChildAt(3), R.id.item_phone_number));
	}

	@Test
	public void contactPickerListsRecentThenContactsByPinyinAndReturnsTheTicked() {
		// The recent charge shows under its own header ahead of the contacts; contacts sort by the
		// pinyin of their names under letter headers, and the contact with a malformed number is
		// left out.
		ChargeHistory.getInstance().saveRecentCharge("13800138000", "50", "老王");
		String[] names = {"张三", "Alice", "王五", "陈七", "马强", "杨光", "孙一", "钱二", "吴九", "赵六", "李四", "何明"};
		for (int i = 0; i < names.length; i++) {
			// Numbers are written with dashes and normalised; i = 4 is 马强, whose number ends in
			// 14.
			ContactsProvider.add(app, names[i], "139-0571-00" + (10 + i));
		}
		ContactsProvider.add(app, "坏号", "12345");
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_phone);
		host.tap(R.id.add_new_number);
		host.tap(R.id.btn_select_from_phone_book);
		ListView list = (ListView) host.find(R.id.list_view_main);
		assertTrue(host.settleUntil(() -> list.getAdapter() != null));

		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			shown.append(((ContactInfo) list.getItemAtPosition(i)).name).append(' ');
		}
		assertEquals("最近充值号码 老王 A Alice C 陈七 H 何明 L 李四 M 马强 Q 钱二 S 孙一 W 王五 吴九 Y 杨光 Z 张三 赵六 ",
				shown.toString());
		// Row 1 is the recent number, which is ticked.
		host.tapRow(list, 1);

		host.tap(R.id.index_view); // the middle of the bar: "M"
		assertEquals("M", ((ContactInfo) list.getItemAtPosition(list.getFirstVisiblePosition())).name);
		// The first row after the M header is 马强.
		host.tapRow(list, list.getFirstVisiblePosition() + 1);

		// The title button returns the ticked entries as rows, the latest tick on top.
		host.tap(R.id.title_event_right);
		assertTrue(host.current() instanceof PhoneInputChargeActivity);
		ViewGroup lines = rows(R.id.charge_number_parent);
		assertEquals(2, lines.getChildCount());
		assertEquals("马强", text(lines.getChildAt(0), R.id.charge_name_text));
		assertEquals("13905710014", text(lines.getChildAt(0), R.id.charge_number_text));
		assertEquals("老王", text(lines.getChildAt(1), R.id.charge_name_text));
	}

	@Test
	public void confirmPageShowsCarrierAreaAndPriceOfTheChosenFaceValue() {
		openPhoneEntry("13800138000");
		host.tap(R.id.btn_next_step);
		View row = rows(R.id.input_item_parent_layout).getChildAt(0);
		assertEquals("北京移动", text(row, R.id.item_location));
		assertEquals("100", text(row, R.id.item_face_price));
		assertEquals("售价：99.50元", text(row, R.id.item_taobao_price));

		// the new face value's price is looked up in the reply already fetched for every amount
		Urls.baseUrl = "http://127.0.0.1:1";
		host.tap(row.findViewById(R.id.item_price_parent));
		// Dialog index 3 is the 50元 face value.
		host.tapDialog(3); // 50元
		assertEquals("50", text(row, R.id.item_face_price));
		assertEquals("售价：49.80元", text(row, R.id.item_taobao_price));
		assertEquals("订单总价：49.80元", text(R.id.order_money_sum));
	}

	@Test
	public void submitLogsInCreatesTheOrdersAndStartsPayment() throws Exception {
		int before = server.orders("1001").size();
		openPhoneEntry("13800138000");
		host.tap(R.id.btn_next_step);
		host.tap(R.id.btn_charge_now);
		List<JSONObject> orders = loginAndOrder(before);
		assertEquals("13800138000", orders.get(0).getString("account"));
		assertEquals("99.50", orders.get(0).getString("price"));
		assertTrue(host.current().getIntent().getStringExtra("pay_url").contains(
				"alipay_trade_no=" + orders.get(0).getString("alipayNo") + "&pay_order_id=" + orders.get(0).getString("tid")));
		// With no matching contact the recent entry is saved under 未知号码; toString gives number,
		// face value and name joined by colons.
		RecentCharge recent = (RecentCharge) ChargeHistory.getInstance().getRecentCharges().get(0);
		assertEquals("13800138000:100:未知号码", recent.toString());
	}

	@Test
	public void recentNumbersTickIntoTheTotalAndChargeNow() throws Exception {
		// The later save is listed first, and no row starts ticked.
		ChargeHistory.getInstance().saveRecentCharge("13800138000", "50", "老王");
		ChargeHistory.getInstance().saveRecentCharge("18612340000", "100", "小李");
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_phone);
		assertTrue(host.current() instanceof PhoneSelectChargeActivity);
		ViewGroup items = rows(R.id.select_charge_item_parent);
		assertEquals("小李", text(items.getChildAt(0), R.id.item_phone_name));
		assertEquals("共0件商品", text(R.id.select_item_sum));

		host.tap(items.getChildAt(0).findViewById(R.id.chage_price_checkbox));
		host.tap(items.getChildAt(1).findViewById(R.id.chage_price_checkbox));
		// 149.10 minus the 49.80 left after unticking means the first row costs 99.30.
		assertEquals("订单总价：149.10元", text(R.id.select_money_sum));
		host.tap(items.getChildAt(0).findViewById(R.id.chage_price_checkbox));
		assertEquals("共1件商品", text(R.id.select_item_sum));
		assertEquals("订单总价：49.80元", text(R.id.select_money_sum));

		// Add new number carries the ticked recent number into number entry as a row.
		host.tap(R.id.add_new_number);
		assertTrue(host.current() instanceof PhoneInputChargeActivity);
		assertEquals("老王", text(rows(R.id.charge_number_parent).getChildAt(0), R.id.charge_name_text));
		host.back();

		int before = server.orders("1001").size();
		// Charge now orders only the ticked row, and the alert states its count and total.
		host.tap(R.id.btn_charge_now);
		assertEquals("您已选择1件商品，订单总价为49.80元。现在就去支付？", alert());
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		List<JSONObject> orders = loginAndOrder(before);
		assertEquals("13800138000", orders.get(0).getString("account"));
		assertEquals("49.80", orders.get(0).getString("price"));
	}

	@Test
	public void numberEntryRules() {
		ContactsProvider.add(app, "张三", "13800138000");
		ContactsProvider.add(app, "李四", "13800138001");
		// spaces, dashes and a country prefix are dropped; partial input is not an error
		openPhoneEntry("+86 139-0571-0001", "139");
		// A partial number leaves the label in its normal state.
		assertEquals("手机号码：", text(R.id.number_input_text_lable));
		// The 0086 prefix is dropped as well, and the newest row is on top.
		host.type(R.id.number_input_text, "008613905710002");
		ViewGroup lines = rows(R.id.charge_number_parent);
		assertEquals("13905710002", text(lines.getChildAt(0), R.id.charge_number_text));
		assertEquals("13905710001", text(lines.getChildAt(1), R.id.charge_number_text));

		// the picker allows only as many as the five rows leave free
		host.type(R.id.number_input_text, "13905710003");
		host.type(R.id.number_input_text, "13905710004");
		host.tap(R.id.btn_select_from_phone_book);
		ListView list = (ListView) host.find(R.id.list_view_main);
		// Picker rows 1 and 3 are 李四 and 张三 under their letter headers; four rows leave only one
		// free slot, so the second tick is refused with a toast.
		host.tapRow(list, 1);
		host.tapRow(list, 3);
		assertEquals("已达到号码数上限", host.toast());
		host.tap(R.id.title_event_right);
		assertEquals(5, lines.getChildCount());
		assertEquals("李四", text(lines.getChildAt(0), R.id.charge_name_text));
	}

	@Test
	public void pricesAndCarriersMapOntoTheRows() {
		// a number no carrier serves, and a face value the carrier doesn't sell, are refused
		openPhoneEntry("17000000000", "13300000001");
		host.tap(R.id.btn_next_step);
		ViewGroup items = rows(R.id.input_item_parent_layout);
		View telecom = items.getChildAt(0);
		View unknown = items.getChildAt(1);
		assertEquals("四川电信", text(telecom, R.id.item_location));
		assertEquals("未知运营商", text(unknown, R.id.item_location));
		assertEquals("手机号码不支持", text(unknown, R.id.item_taobao_price));
		assertEquals(View.GONE, unknown.findViewById(R.id.item_face_price_parent).getVisibility());

		host.tap(telecom.findViewById(R.id.item_price_parent));
		// Dialog index 6 is the 300元 face value, which this carrier does not sell.
		host.tapDialog(6); // 300元
		assertEquals("暂时缺货", text(telecom, R.id.item_taobao_price));
		host.tap(R.id.btn_charge_now);
		assertEquals("存在缺货面额或无效手机号码，请检查。", alert());
	}

	@Test
	public void createOrderReplies() throws Exception {
		openPhoneEntry("13800138000", "13905710001");
		host.tap(R.id.btn_next_step);
		PhoneConfirmOrderActivity confirm = (PhoneConfirmOrderActivity) host.current();

		// one of two created: the partial-failure dialog, then only that one is paid
		new CreateOrderCallback(confirm).onSuccess(new JSONObject(
				"{\"orderList\":[{\"result\":1,\"orderId\":\"7\",\"payOrderId\":\"P7\"},{\"result\":0}]}"));
		host.settle();
		assertEquals("1个订单创建成功，1的订单创建失败，确定后前往支付宝付款创建成功的订单。", alert());
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof WapAliPayActivity);
		assertTrue(host.current().getIntent().getStringExtra("pay_url").contains("alipay_trade_no=P7&pay_order_id=7"));

		// none created: the failure alert
		host.back();
		// When no order is created, the alert shows the create-order failure string.
		new CreateOrderCallback(confirm).onSuccess(new JSONObject("{\"orderList\":[{\"result\":0},{\"result\":0}]}"));
		host.settle();
		assertEquals(confirm.getString(R.string.create_order_fail_error), alert());
	}

	@Test
	public void recentChargesKeepFiveNewestOnePerNumberAndName() throws Exception {
		ChargeHistory history = ChargeHistory.getInstance();
		// Six saves with distinct numbers, then a repeat save for n3 at a new face value; n3 moves
		// to the front, the oldest entry drops out and five remain.
		for (int i = 0; i < 6; i++) {
			history.saveRecentCharge("1390571000" + i, "50", "n" + i);
		}
		history.saveRecentCharge("13905710003", "100", "n3");
		// as the next process reads them back
		java.lang.reflect.Constructor<ChargeHistory> next = ChargeHistory.class.getDeclaredConstructor();
		next.setAccessible(true);
		java.lang.reflect.Field instance = ChargeHistory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, next.newInstance());
		List<String> kept = new ArrayList<String>();
		for (Object recent : ChargeHistory.getInstance().getRecentCharges()) {
			kept.add(recent.toString());
		}
		assertEquals("[13905710003:100:n3, 13905710005:50:n5, 13905710004:50:n4, 13905710002:50:n2, 13905710001:50:n1]",
				kept.toString());
		// parse gives money everything after the second colon, colons included, and returns null
		// for text without separators.
		assertEquals("a:b", RecentCharge.parse("13800138000:100:a:b").money);
		assertNull(RecentCharge.parse("13800138000"));
	}
}
