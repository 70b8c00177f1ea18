/*
 * Covers game and QQ card charging: the catalogue loaded from the server and cached in the files
 * directory, the confirm page's SKU, zone, server and face-value rows, login on submit, order
 * creation, the pay page, and records kept in the ChargeHistory singleton. remember writes history
 * records directly, copying a card from the static GameFirstChargeActivity.gameCardCatalog, and
 * each of its callers launches WelcomeActivity first. The view helpers read every view that shares
 * an id, which is how repeated rows are checked in order. Prices and messages in the asserts come
 * from the server's replies for each card.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.util.ObjectStore;
import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeAccount;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeRecord;
import com.taobao.wireless.tbcharge.chargebiz.recharge.GameSection;
import com.taobao.wireless.tbcharge.pay.WapAliPayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;


public class GameChargeTest extends AppTest {

	/** Job 1: with no history the game entry shows the cards, cached with their version, by pinyin with the A–Z index. */
	@Test
	public void catalogueIsSortedIndexedAndOpensTheConfirmPage() throws Exception {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_game);
		assertEquals(Arrays.asList("大话西游", "剑侠情缘", "魔兽世界", "征途"), texts(R.id.qq_game_list_item_text));
		String cached = (String) ObjectStore.loadObject(app.getFilesDir() + "/game_qq_list_basic_info");
		assertEquals("20120601", new JSONObject(cached).getString("queryVersion"));
		// cardNameIndex maps an initial letter to the first row with that letter; copying it into
		// a TreeMap gives a stable order for comparison.
		assertEquals("{D=0, J=1, M=2, Z=3}", new TreeMap<>(GameFirstChargeActivity.cardNameIndex).toString());
		// Tapping the index bar shows the touched letter, or # for entries without one.
		host.tap(R.id.index_view);
		assertTrue(text(R.id.index_view_indicator).matches("[A-Z#]"));

		// Row 2 in the sorted catalogue is 魔兽世界.
		host.tapRow((ListView) host.find(R.id.list_view_main), 2);
		assertTrue(host.current() instanceof GameConfirmOrderActivity);
		assertEquals("魔兽世界", text(R.id.game_name));
		assertEquals("30元", text(R.id.item_face_price));
	}

	/** Job 2: the confirm page takes the server's SKU and the face value, whose price the server gives. */
	@Test
	public void confirmPageTakesSkuFaceValueAndRefusesAnEmptyAccount() {
		openCard(R.id.welcome_btn_game, 3); // 征途: SKUs
		assertEquals("售价:45.00元", text(R.id.item_taobao_price));
		assertEquals(Arrays.asList("直充"), texts(R.id.value));
		// The SKU row is the parent of its value text; dialog index 1 picks the second SKU.
		host.tap((View) host.find(R.id.value).getParent());
		host.tapDialog(1);
		assertEquals(Arrays.asList("点卡"), texts(R.id.value));

		// Face-value index 1 is 100元, and the sale price shown is the server's price for it.
		host.tap(R.id.item_price_parent);
		host.tapDialog(1);
		assertEquals("100元", text(R.id.item_face_price));
		assertEquals("售价:90.00元", text(R.id.item_taobao_price));

		// An empty account is refused with an alert, before any login is asked for.
		host.tap(R.id.btn_charge_now);
		assertEquals("请填写充值的游戏账号", message());
	}

	/** Job 3: zone and server, login, the order at the server's price, payment, and the charge kept in the history. */
	@Test
	public void submitLogsInCreatesTheOrderPaysAndKeepsTheHistory() {
		openCard(R.id.welcome_btn_game, 2); // 魔兽世界: zones, servers, 战网通行证
		// Choosing the second zone also resets the server row to that zone's first server.
		host.tap((View) host.find(R.id.value).getParent());
		host.tapDialog(1);
		assertEquals(Arrays.asList("二区", "银月"), texts(R.id.value));
		// Edit index 1 is the game account and index 0 is the 战网通行证 field, in layout order.
		edit(1, "gamer");
		host.tap(R.id.btn_charge_now);
		assertEquals("请填写充值的战网通行证帐号", message());
		// The alert must be dismissed before the next tap reaches the page.
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		edit(0, "wow#1234");
		host.tap(R.id.btn_charge_now);
		assertEquals("请确认您的充值账号为：gamer，订单总价为28.80元。现在就去支付？", message());
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming the price prompts a login, and the order is created once it succeeds.
		login(host, "buyer", "buyer123");

		assertTrue(host.settleUntil(() -> host.current() instanceof WapAliPayActivity));
		// The order carries zone and server together in receiverAddress, and the pay page's URL
		// contains the order's alipayNo.
		JSONObject order = server.orders("1001").get(0);
		assertEquals("gamer 30元 28.80 二区 银月", order.optString("account") + " " + order.optString("facePrice") + " "
				+ order.optString("price") + " " + order.optString("receiverAddress"));
		assertTrue(host.current().getIntent().getStringExtra("pay_url").contains(order.optString("alipayNo")));
		// The kept record holds the price, the account as message, the 战网通行证 as subtitle and the
		// zone as section name.
		ChargeDetail kept = ((ChargeRecord) ChargeHistory.getInstance().getGameHistory().get(0)).getDetail();
		assertEquals("魔兽世界 gamer wow#1234 二区", kept.getPrice() + " " + kept.getMessage() + " " + kept.getSubtitle() + " "
				+ kept.getSection().getSectionName());
	}

	/** Job 4: history rows tick, expand and collapse, are priced again; Charge now orders; new charge opens the catalogue. */
	@Test
	public void historyRowsTickExpandRepriceAndChargeNow() {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_login);
		login(host, "buyer", "buyer123");
		// Two records for the same card with different accounts; the newer one, zt2, is listed
		// first.
		remember(3, "zt1", 0, null); // 征途, twice
		remember(3, "zt2", 0, null);
		host.tap(R.id.welcome_btn_game);
		assertTrue(host.current() instanceof GameSelectChargeActivity);
		assertEquals(Arrays.asList("zt2", "zt1"), texts(R.id.game_account));
		assertEquals(Arrays.asList("售价:45.00元", "售价:45.00元"), texts(R.id.item_taobao_price));
		List<View> rows = views(R.id.item_parent_bg_layout);
		// Only the first row starts expanded; ticking the second row swaps which one is expanded.
		int expanded = rows.get(0).getHeight();
		int collapsed = rows.get(1).getHeight();
		assertTrue(expanded > collapsed);

		host.tap(views(R.id.chage_price_checkbox).get(1));
		assertEquals(Arrays.asList(collapsed, expanded), Arrays.asList(rows.get(0).getHeight(), rows.get(1).getHeight()));
		// Re-pricing the second row with face index 1 changes only that row; the total counts only
		// ticked rows.
		host.tap(views(R.id.item_price_parent).get(1));
		host.tapDialog(1);
		assertEquals("售价:90.00元", texts(R.id.item_taobao_price).get(1));
		assertEquals("总价：90.00元", text(R.id.select_money_sum));

		host.tap(R.id.add_new_number);
		assertTrue(host.current() instanceof GameFirstChargeActivity);
		host.back();
		// Charge now orders only the ticked row, at its new face value and price.
		host.tap(R.id.btn_charge_now);
		assertEquals("请确认您的充值账号为：zt1，订单总价为90.00元。现在就去支付？", message());
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.settleUntil(() -> host.current() instanceof WapAliPayActivity));
		JSONObject order = server.orders("1001").get(0);
		assertEquals("zt1 100元 90.00", order.optString("account") + " " + order.optString("facePrice") + " " + order.optString("price"));
	}

	/**
	 * QQ cards keep the server's order with no index bar; a QQ number needs four characters at least,
	 * and one the server refuses ends in the create-order alert that leads to the order list.
	 */
	@Test
	public void qqCatalogueNumberCheckAndRefusedOrder() {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_qq);
		// QQ cards keep the server's order, and the index bar is hidden.
		assertEquals(Arrays.asList("Q币", "QQ会员"), texts(R.id.qq_game_list_item_text));
		assertEquals(View.GONE, host.find(R.id.index_view).getVisibility());
		host.tapRow((ListView) host.find(R.id.list_view_main), 1);
		assertEquals("售价:10.00元", text(R.id.item_taobao_price));
		// Three characters are refused locally; seven pass the check and reach the server, which
		// refuses the order.
		edit(0, "123");
		host.tap(R.id.btn_charge_now);
		assertEquals("请检查输入账号的正确性", message());
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		edit(0, "qq12345");
		host.tap(R.id.btn_charge_now);
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		login(host, "buyer", "buyer123");
		// The refusal arrives asynchronously, so the test waits for the alert; its positive button
		// opens the order list.
		assertTrue(host.settleUntil(() -> host.dialog() instanceof AlertDialog));
		assertEquals("订单创建失败，请到我的订单中查看", message());
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.current() instanceof OrderListActivity);
	}

	/** The rows follow what the server gives: a zone with no servers hides the server row; no options leave the account alone. */
	@Test
	public void optionRowsFollowTheServersSections() {
		// Row 1's zones have no servers, so only the zone row shows, next to the account input.
		openCard(R.id.welcome_btn_game, 1); // 剑侠情缘: zones without servers
		assertEquals(Arrays.asList("游戏分区:"), texts(R.id.name));
		assertEquals(Arrays.asList("输入帐号:"), texts(R.id.input_account_name_hint_textview));
		host.back();
		// Back to the catalogue; row 0 has no options at all, so no option rows show.
		host.tapRow((ListView) host.find(R.id.list_view_main), 0); // 大话西游: no options
		assertEquals(Arrays.asList(), texts(R.id.name));
		assertEquals("售价:14.55元", text(R.id.item_taobao_price));
	}

	/** A history row whose face value the server no longer sells shows 暂时缺货, and charging it is refused. */
	@Test
	public void outOfStockRowIsRefused() {
		host.launch(WelcomeActivity.class);
		// Row 0's options are replaced by a single face value the server does not sell, and face
		// index 0 in the record points at it.
		ChargeAccount gone = new ChargeAccount();
		gone.name = "200元";
		gone.number = "9";
		((ChargeDetail) GameFirstChargeActivity.gameCardCatalog.get(0)).setOptions(Arrays.asList(gone));
		remember(0, "gamer", 0, null);
		host.tap(R.id.welcome_btn_game);
		assertEquals("暂时缺货", text(R.id.item_taobao_price));
		host.tap(R.id.btn_charge_now);
		assertEquals("存在充值金额缺货，请选择其他金额。", message());
	}

	/** History keeps one row per card, account and server, newest first, five at most. */
	@Test
	public void historyMergesTheSameCharge() {
		host.launch(WelcomeActivity.class);
		// Same card, account, zone and server but a new face index replaces the first record
		// instead of adding one; getType returns the face index of the latest save.
		remember(2, "gamer", 0, section("一区", "艾露恩"));
		remember(2, "gamer", 1, section("一区", "暴风城"));
		remember(2, "gamer", 1, section("一区", "艾露恩"));
		List<?> history = ChargeHistory.getInstance().getGameHistory();
		assertEquals(2, history.size());
		assertEquals(1, ((ChargeRecord) history.get(0)).getType());
		// Five more records push the older ones out; the list holds five, newest first.
		for (int i = 0; i < 5; i++) {
			remember(3, "zt" + i, 0, null);
		}
		assertEquals(5, history.size());
		assertEquals("zt4", ((ChargeRecord) history.get(0)).getDetail().getMessage());
	}

	/** Keeps a game charge in the history as the confirm page does: catalogue card, account, face value, section. */
	private static void remember(int card, String account, int face, GameSection section) {
		ChargeDetail from = (ChargeDetail) GameFirstChargeActivity.gameCardCatalog.get(card);
		ChargeDetail detail = new ChargeDetail();
		detail.setPrice(from.getPrice());
		detail.setCode(from.getCode());
		detail.setName(from.getName());
		detail.setOptions(from.getOptions());
		detail.setMessage(account);
		detail.setSection(section);
		// face is an index into the copied options and is stored with the record.
		ChargeHistory.getInstance().saveGameRecord(new ChargeRecord(detail, "GAME", face));
	}

	/**
	 * A zone with a single server below it; the sub-section list is a mutable ArrayList.
	 */
	private static GameSection section(String zone, String server) {
		GameSection first = new GameSection();
		first.setSectionName(zone);
		GameSection second = new GameSection();
		second.setSectionName(server);
		first.setSubSections(new ArrayList<>(Arrays.asList(second)));
		return first;
	}

	private void openCard(int entry, int row) {
		host.launch(WelcomeActivity.class);
		host.tap(entry);
		host.tapRow((ListView) host.find(R.id.list_view_main), row);
	}

	/**
	 * Index counts the account edit boxes in layout order; settle lets the page react to the new
	 * text.
	 */
	private void edit(int index, String text) {
		((EditText) views(R.id.account_name_edittext).get(index)).setText(text);
		host.settle();
	}

	private String message() {
		// String.valueOf turns a missing message into text instead of throwing.
		return String.valueOf(shadowOf((AlertDialog) host.dialog()).getMessage());
	}

	private String text(int id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private List<String> texts(int id) {
		List<String> texts = new ArrayList<>();
		for (View v : views(id)) {
			texts.add(((TextView) v).getText().toString());
		}
		return texts;
	}

	private List<View> views(int id) {
		return host.findAll(id);
	}
}
