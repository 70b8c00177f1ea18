/*
 * Drives the app as a user would, through the host and test server that AppTest supplies, covering
 * the About page and the feedback form. The About test reads the version line. It opens the
 * recommendation list with the server cut off by WelcomeActivityTest.serverDown, then retries
 * after server.pointApp. It follows the feedback, tell-a-friend and update links, and sets the
 * latest version back to 1.0.0 at the end. The feedback test walks the form's checks in order,
 * then a failed send, then a send the server records.
 */
package com.taobao.wireless.tbcharge.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;
import com.taobao.wireless.tbcharge.WelcomeActivityTest;

import java.util.Map;

import org.junit.Test;

public class CommonScreensTest extends AppTest {

	/**
	 * Casts to TextView, so an id that names any other kind of view fails here with a
	 * ClassCastException.
	 */
	static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsPages() throws Exception {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_more);
		host.tap(R.id.welcome_btn_about);
		assertSame(AboutActivity.class, host.current().getClass());
		// Only the version and the opening parenthesis are compared; what follows is not checked.
		assertTrue(text(host.find(R.id.about_version_date_time)).startsWith("V1.0.0 ("));

		WelcomeActivityTest.serverDown();
		host.tap(R.id.app_recommendation);
		assertSame(AppRecommendActivity.class, host.current().getClass());
		assertEquals(app.getText(R.string.network_error_retry_msg), shadowOf((AlertDialog) host.dialog()).getMessage());
		server.pointApp();
		// The dialog's positive button retries the load, which now reaches the server and fills
		// the two-row list.
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		ListView list = (ListView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getChildCount());
		assertEquals("记账本", text(list.getChildAt(0).findViewById(R.id.app_recommend_title)));
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.app_recommend_icon)).getDrawable());
		// an entry without a URL opens nothing, where a device would find no page for it
		((RecommendItem) list.getChildAt(0).getTag()).url = "";
		// While checking is on, Robolectric throws when a started intent resolves to no activity,
		// so this tap passes only if the empty URL starts nothing.
		shadowOf(app).checkActivities(true);
		host.tapRow(list, 0);
		shadowOf(app).checkActivities(false);
		host.tapRow(list, 1);
		Intent opened = host.outside.get(host.outside.size() - 1);
		assertEquals(server.baseUrl() + "/page/weather", opened.getDataString());
		host.back();

		host.tap(R.id.feedback);
		assertSame(FeedbackActivity.class, host.current().getClass());
		host.back();
		host.tap(R.id.friends_recommendation);
		opened = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, opened.getAction());
		assertEquals("smsto:", opened.getDataString());
		assertTrue(opened.getStringExtra("sms_body").contains("推荐给你"));

		server.setLatestVersion("9.9.9");
		host.tap(R.id.check_update);
		assertEquals("升级提示", shadowOf((AlertDialog) host.dialog()).getTitle().toString());
		server.setLatestVersion("1.0.0");
	}

	@Test
	public void feedbackIsCheckedThenSentAndTheAnswerShown() throws Exception {
		FeedbackActivity feedback = (FeedbackActivity) host.launch(FeedbackActivity.class);
		host.tap(R.id.title_event_right);
		assertEquals("请输入您的意见或建议。", host.toast());
		host.type(R.id.feedback_content, "  abcd  ");
		host.tap(R.id.title_event_right);
		// The text is eight characters with its spaces but four once trimmed, so this toast shows
		// the length is counted after trimming.
		assertEquals("内容不要少于5个字符哦。", host.toast());

		host.type(R.id.feedback_content, "充值很快，谢谢");
		WelcomeActivityTest.serverDown();
		host.tap(R.id.title_event_right);
		assertEquals("反馈失败,请检测您的网络设置。", host.toast());
		// A failed send leaves the page open so the text can be sent again.
		assertFalse(feedback.isFinishing());

		server.pointApp();
		host.type(R.id.feedback_phone, "13800138000");
		host.tap(R.id.title_event_right);
		assertTrue(host.settleUntil(feedback::isFinishing));
		Map<String, String> sent = server.feedbacks().get(server.feedbacks().size() - 1);
		assertEquals("充值很快，谢谢", sent.get("feedback"));
		// The one phone number typed is sent with a trailing semicolon.
		assertEquals("13800138000;", sent.get("contact_info"));
	}
}
