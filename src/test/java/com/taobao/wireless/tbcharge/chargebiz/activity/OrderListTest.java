/*
 * Checks the order list: the rows for the buyer's orders, paying again, refreshing after the
 * server marks an order paid, the empty state for a buyer with no orders, and how a row maps each
 * trade state, price and date. PayTest.order creates a phone order and leaves its pay page on top,
 * so going back shows the list. The server's own order records are the reference for counts and
 * pay links.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;
import com.taobao.wireless.tbcharge.account.AccountManager;
import com.taobao.wireless.tbcharge.chargebiz.view.OrderListItemView;
import com.taobao.wireless.tbcharge.pay.PayTest;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class OrderListTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsOrdersPaysAgainAndRefreshesToChargeDone() {
		PayTest.order(host, "13800138000");
		host.back();
		ListView list = (ListView) host.find(R.id.order_list_listview);
		// The count includes the list's footer row.
		assertEquals(server.orders("1001").size() + 1, list.getCount()); // and the footer
		View row = list.getChildAt(0);
		assertEquals("北京移动话费100元", text(row, R.id.order_info_item_title));
		assertEquals("99.50", text(row, R.id.order_info_item_price));
		assertEquals("等待付款", text(row, R.id.order_info_item_status_btn));

		JSONObject order = server.orders("1001").get(0);
		host.tap(row.findViewById(R.id.order_info_item_status_btn));
		// The repay link is built from the order's alipayNo and tid plus the current session id.
		assertEquals(server.baseUrl() + "/w/trade_pay.do?alipay_trade_no=" + order.optString("alipayNo") + "&pay_order_id="
				+ order.optString("tid") + "&sid=" + AccountManager.getInstance(app).sessionId + "&iwRet=true",
				PayTest.payUrl(host));
		host.back();
		View mask = host.find(R.id.pay_order_ok_hint_gray_mask);
		assertEquals(View.GONE, mask.getVisibility());

		// After the server marks the order paid, the title button reloads the list; the row now
		// shows the finished state and its status button no longer has a click listener.
		server.markPaid(order.optString("tid"));
		host.tap(R.id.title_event_right);
		row = ((ListView) host.find(R.id.order_list_listview)).getChildAt(0);
		assertEquals("交易成功", text(row, R.id.order_info_item_status_btn));
		assertFalse(row.findViewById(R.id.order_info_item_status_btn).hasOnClickListeners());
		// The paid-hint mask appears only after the refreshed list arrives, so the test waits for
		// it.
		assertTrue(host.settleUntil(() -> mask.getVisibility() == View.VISIBLE));
	}

	@Test
	public void buyerWithoutOrdersSeesEmptyStateLeadingHome() {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_orderlist);
		// Logs in as a different buyer, who has no orders, so the empty-state page shows.
		login(host, "13800138000", "123456");
		assertEquals("暂时没有订单", text(host.current().getWindow().getDecorView(), R.id.txt_message_title));
		host.tap(R.id.pay_result_ok);
		assertTrue(host.current() instanceof WelcomeActivity);
	}

	@Test
	public void rowShowsEachStateAndPlainPriceAndDate() {
		// Inflated without a parent, so the setters are tested on a bare row.
		OrderListItemView row = (OrderListItemView) View.inflate(app, R.layout.order_item_in_order_list_activity, null);
		String[] states = {"TRADE_FINISHED", "TRADE_CLOSED", "TRADE_CLOSED_BY_TAOBAO", "TRADE_NO_CREATE_PAY",
				"WAIT_SELLER_SEND_GOODS", "WAIT_BUYER_CONFIRM_GOODS", "OTHER"};
		String[] shown = new String[states.length];
		for (int i = 0; i < states.length; i++) {
			// Both closed states share one text, both waiting-for-goods states share another, and
			// an unknown state falls back to a default text.
			row.setStatus(states[i]);
			shown[i] = text(row, R.id.order_info_item_status_btn);
		}
		assertEquals(Arrays.asList("交易成功", "交易关闭", "交易关闭", "等待付款", "买家已付款", "买家已付款", "交易状态未知"),
				Arrays.asList(shown));
		// The price is padded to two decimals and the date loses its seconds.
		row.setPrice("12.5");
		assertEquals("12.50", text(row, R.id.order_info_item_price));
		row.setDate("2024-01-02 03:04:05");
		assertEquals("2024-01-02 03:04", text(row, R.id.order_info_item_date));
	}
}
