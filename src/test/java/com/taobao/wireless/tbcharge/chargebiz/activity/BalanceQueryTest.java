/*
 * Checks balance queries sent by SMS. query opens the query page from the number-entry title
 * button, picks province and carrier from dialogs by index, sends, and returns the message that
 * ShadowSmsManager recorded last. Replies are injected with SmsProvider.receive and delivered by
 * settle. The result changes only for a reply from the queried number; a reply without an amount
 * ends the wait, and advancing the main looper hits the time limit.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.telephony.SmsManager;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import standin.SmsProvider;

public class BalanceQueryTest extends AppTest {

	private String text(int id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Opens the query from number entry's title button, picks province and carrier by index, sends. */
	private ShadowSmsManager.TextSmsParams query(int province, int carrier) {
		host.launch(PhoneInputChargeActivity.class);
		host.tap(R.id.title_event_right);
		host.tap(R.id.select_province);
		host.tapDialog(province);
		host.tap(R.id.select_operator);
		host.tapDialog(carrier);
		host.tap(R.id.btn_query_balance);
		// Only the most recent message is returned, so each call reads exactly what this query
		// sent.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void smsQueryReplyShowsBalanceWhichIsKept() {
		// Indices 2 and 2 pick the province and carrier asserted below, and that pair fixes the
		// destination number and the message text.
		ShadowSmsManager.TextSmsParams sms = query(2, 2);
		assertEquals("广东", text(R.id.select_province));
		assertEquals("电信", text(R.id.select_operator));
		assertEquals("10001", sms.getDestinationAddress());
		assertEquals("102", sms.getText());
		// A reply from the queried number ends the wait; the result shows the reply from its
		// amount onward.
		SmsProvider.receive(app, "10001", "尊敬的客户，您的余额为12.50元，谢谢");
		host.settle();
		assertEquals("余额查询结果", text(R.id.txt_query_result_title));
		assertTrue(text(R.id.txt_query_result).endsWith("： 余额为12.50元"));

		// Charge now returns to number entry; reopening the query shows the kept result under the
		// history title, with the province still selected.
		host.tap(R.id.btn_charge_now);
		assertTrue(host.current() instanceof PhoneInputChargeActivity);
		host.tap(R.id.title_event_right);
		assertEquals("余额查询历史", text(R.id.txt_query_result_title));
		assertTrue(text(R.id.txt_query_result).endsWith("： 余额为12.50元"));
		assertEquals("广东", text(R.id.select_province));
	}

	@Test
	public void replyFromAnotherNumberIsIgnoredAndTimeLimitShowsFailure() {
		ShadowSmsManager.TextSmsParams sms = query(0, 1);
		assertEquals("10010", sms.getDestinationAddress());
		// The reply comes from a number other than the one queried, so it is ignored and the
		// waiting text stays.
		SmsProvider.receive(app, "10086", "您的余额为1.00元");
		host.settle();
		assertEquals("余额查询中，请稍候。", text(R.id.txt_query_result));
		// Twenty seconds is past the wait limit, so the failure text appears and the button is
		// enabled again.
		shadowMainLooper().idleFor(Duration.ofSeconds(20));
		assertEquals("查询结果将通过短信方式发送，请注意查收。", text(R.id.txt_query_result));
		assertTrue(host.find(R.id.btn_query_balance).isEnabled());
	}

	/** A reply with no amount ends the wait too; the next query, to another carrier, watches that carrier's number. */
	@Test
	public void replyWithoutAmountAllowsAnotherQueryToItsOwnNumber() {
		query(2, 2);
		SmsProvider.receive(app, "10001", "余额查询暂不可用");
		host.settle();
		assertTrue(host.find(R.id.btn_query_balance).isEnabled());
		// Index 1 switches carrier, and the next query goes to that carrier's own number.
		host.tap(R.id.select_operator);
		host.tapDialog(1);
		host.tap(R.id.btn_query_balance);
		assertEquals("10010", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		SmsProvider.receive(app, "10010", "您的余额为7.30元");
		host.settle();
		assertTrue(text(R.id.txt_query_result).endsWith("： 余额为7.30元"));
	}

	@Test
	public void serverRuleQueryShowsBalance() {
		// Launched directly with a typed number, the destination and text come from the server's
		// rules for that number; a second number from another carrier is routed to that carrier.
		host.launch(BalanceQueryActivity.class);
		host.type(R.id.number_input_text, "13800138000");
		host.tap(R.id.btn_query_balance);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		assertEquals("YE", sms.getText());
		SmsProvider.receive(app, "10086", "余额3.20元");
		host.settle();
		assertTrue(text(R.id.txt_query_result).endsWith("： 余额3.20元"));

		host.type(R.id.number_input_text, "13012345678");
		host.tap(R.id.btn_query_balance);
		SmsProvider.receive(app, "10010", "余额7.30元");
		host.settle();
		assertTrue(text(R.id.txt_query_result).endsWith("： 余额7.30元"));
	}
}
