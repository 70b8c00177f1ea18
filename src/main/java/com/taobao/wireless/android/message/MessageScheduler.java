/*
 * Polls a push endpoint 10 seconds after creation and every 30 minutes after, on a Handler bound
 * to the main looper, and shows a notification for each message newer than the stored lastMsgId.
 * Each check builds the request on the main thread, sends it on a fresh thread, and posts the
 * results back, so preferences and notifications are touched only on the main thread. lastMsgId in
 * SharedPreferences is the only state kept across runs and never decreases. getInstance builds a
 * new scheduler when a different Context is passed, and every constructor schedules its own check
 * chain.
 */
package com.taobao.wireless.android.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.Urls;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.MsgDetailActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定时检查推送消息，每条新消息发一个通知，点开是消息详情页。
 * One per application: creating it schedules the first check; the checks run on the main looper,
 * the request on its own thread.
 */
public final class MessageScheduler {

	private static final long FIRST_DELAY = 10 * 1000L; // 启动后10秒第一次检查
	private static final long INTERVAL = 30 * 60 * 1000L; // 之后每30分钟
	private static final String CHANNEL_ID = "push_message";

	private static MessageScheduler instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SharedPreferences prefs;

	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			check();
			// Rescheduled as soon as check() returns, which only starts the request thread, so the
			// interval runs from one check start to the next whatever the response time.
			handler.postDelayed(this, INTERVAL);
		}
	};

	private MessageScheduler(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("message_prefs", Context.MODE_PRIVATE);
		handler.postDelayed(checkRunnable, FIRST_DELAY);
	}

	public static synchronized MessageScheduler getInstance(Context context) {
		// Compared by reference, so any different Context object, even from the same app, builds a
		// new scheduler.
		if (instance == null || instance.context != context) {
			instance = new MessageScheduler(context);
		}
		return instance;
	}

	private void check() {
		final BizRequest request = new BizRequest();
		request.addCommonParams();
		// Sends the highest id shown so far, 0 on the first run.
		request.putParam("lastMsgId", prefs.getInt("lastMsgId", 0));
		final String url = Urls.pushCheckUrl;
		new Thread() {
			@Override
			public void run() {
				try {
					final BizResponse response = BizResponse.parse(HttpHelper.instance.post(url,
							request.buildParams(), null));
					// A null response or any status other than ok is dropped; the next run asks
					// again with the same lastMsgId.
					if (response != null && "ok".equals(response.getStatus())) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Posted to the handler so showMessages runs on the main thread.
								showMessages(response.getResults("results"));
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 只显示比记下的lastMsgId新的消息，并记下最大的msgId
	 */
	private void showMessages(JSONObject results) {
		JSONArray msgList = results == null ? null : results.optJSONArray("msgList");
		if (msgList == null) {
			return;
		}
		int lastMsgId = prefs.getInt("lastMsgId", 0);
		int maxId = lastMsgId;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < msgList.length(); i++) {
			JSONObject msg = msgList.optJSONObject(i);
			int msgId = msg.optInt("msgId");
			// Example: stored 5 and ids 4, 7, 6 notifies 7 and 6 and stores 7; ids up to 5 are
			// skipped.
			if (msgId <= lastMsgId) {
				continue;
			}
			maxId = Math.max(maxId, msgId);
			// msgId doubles as the notification id, so a repeated id replaces the earlier
			// notification instead of adding one.
			manager.notify(msgId, buildNotification(manager, msgId, msg));
		}
		// Written even when nothing was new, which stores the same value; commit writes
		// synchronously on the main thread.
		prefs.edit().putInt("lastMsgId", maxId).commit();
	}

	private Notification buildNotification(NotificationManager manager, int msgId, JSONObject msg) {
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra("data", msg.toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using msgId as the request code keeps each message's PendingIntent apart; with one
		// shared code, FLAG_UPDATE_CURRENT would make every notification open the latest message's
		// data.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, msgId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		String title = msg.optString("title");
		Notification.Builder builder = new Notification.Builder(context);
		// 8.0以上的通知要有渠道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel with an existing id does not add a second one, so this runs for
			// every notification.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId(CHANNEL_ID);
		}
		return builder.setSmallIcon(R.drawable.ic_launcher).setTicker(title)
				.setContentTitle(title).setContentText(msg.optString("content"))
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).build();
	}
}
