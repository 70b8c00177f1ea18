/*
 * Checks ChargeHelper from a launched home screen. openLink must start the activity each link type
 * names and pass the expected extras. getChargeIntent must choose between the entry screens and
 * the select screens depending on whether charge history exists, and the phone rules must accept
 * and normalize only valid mobile numbers.
 */
package com.taobao.wireless.tbcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taobao.wireless.tbcharge.chargebiz.activity.GameFirstChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.GameSelectChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.PhoneInputChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.PhoneSelectChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeRecord;
import com.taobao.wireless.tbcharge.common.MsgDetailActivity;
import com.taobao.wireless.tbcharge.common.WebViewActivity;

import org.junit.Test;

public class ChargeHelperTest extends AppTest {

	/**
	 * Returns the class name an intent targets, or null when the intent names no component.
	 */
	static String target(Intent intent) {
		return intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void openLinkOpensTheScreenOfEachLinkType() {
		Activity home = host.launch(WelcomeActivity.class);
		// Each pair is a link type and the screen it must open; 4 and game both open
		// GameFirstChargeActivity, but only 4 is checked for the QQ charge type.
		Object[][] links = { { "HTTP", WebViewActivity.class }, { "msgdetail", MsgDetailActivity.class },
				{ "2", WelcomeActivity.class }, { "Phone", PhoneInputChargeActivity.class },
				{ "4", GameFirstChargeActivity.class }, { "game", GameFirstChargeActivity.class } };
		for (Object[] link : links) {
			ChargeHelper.openLink(home, "{}", (String) link[0], "标题", "");
			// getNextStartedActivity removes the intent it returns, so each link's check sees only
			// its own start.
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals((String) link[0], ((Class<?>) link[1]).getName(), target(opened));
			if (link[0].equals("HTTP")) {
				assertEquals("{}", opened.getStringExtra("url"));
				assertEquals("标题", opened.getStringExtra("title"));
			} else if (link[0].equals("msgdetail")) {
				assertEquals("{}", opened.getStringExtra("data"));
			} else if (link[0].equals("2")) {
				// Going home through a link clears the activities above the home screen.
				assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
			} else if (link[0].equals("4")) {
				assertEquals("QQ", opened.getStringExtra("charge_type"));
			}
		}
		// An empty or unknown link type starts nothing.
		ChargeHelper.openLink(home, "{}", "", "", "");
		ChargeHelper.openLink(home, "{}", "ftp", "", "");
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void phoneNumbersAndChargeEntriesFollowTheRules() {
		// A number is valid when, after a +86 prefix, spaces and dashes, 11 digits remain that
		// start with 1; ten digits fail, and so does a leading 2.
		assertTrue(ChargeHelper.isPhoneNumber("+86 139-1234-5678"));
		assertTrue(ChargeHelper.isPhoneNumber("13912345678"));
		assertFalse(ChargeHelper.isPhoneNumber("1391234567"));
		assertFalse(ChargeHelper.isPhoneNumber("23912345678"));
		assertEquals("13912345678", ChargeHelper.normalizePhone("0086 139 1234 5678"));
		assertEquals("13912345678", ChargeHelper.normalizePhone("+86-13912345678"));
		// 85 is not a prefix that gets removed, so thirteen digits remain and no number results.
		assertNull(ChargeHelper.normalizePhone("8513912345678"));

		// With no history, phone goes to the input screen and QQ to the first charge screen; once
		// a phone record and a QQ record are saved, both go to their select screens.
		assertEquals(PhoneInputChargeActivity.class.getName(), target(ChargeHelper.getChargeIntent(app, ChargeHelper.TYPE_PHONE)));
		assertEquals(GameFirstChargeActivity.class.getName(), target(ChargeHelper.getChargeIntent(app, ChargeHelper.TYPE_QQ)));
		ChargeHistory.getInstance().saveRecentCharge("13800138000", "移动", "100");
		ChargeHistory.getInstance().saveQqRecord(new ChargeRecord(null, "12345", 0));
		Intent phone = ChargeHelper.getChargeIntent(app, ChargeHelper.TYPE_PHONE);
		assertEquals(PhoneSelectChargeActivity.class.getName(), target(phone));
		assertTrue(phone.getBooleanExtra("is_root_activity", false));
		Intent qq = ChargeHelper.getChargeIntent(app, ChargeHelper.TYPE_QQ);
		assertEquals(GameSelectChargeActivity.class.getName(), target(qq));
		assertEquals("QQ", qq.getStringExtra("charge_type"));
		Intent game = ChargeHelper.getChargeIntent(app, ChargeHelper.TYPE_GAME);
		assertEquals(GameFirstChargeActivity.class.getName(), target(game));
		assertEquals("GAME", game.getStringExtra("charge_type"));
		// A null type yields an intent with no target.
		assertNull(target(ChargeHelper.getChargeIntent(app, null)));
	}
}
