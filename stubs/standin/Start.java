/*
 * The start: stands in for a device the app runs on. It starts the stand-in server, points the
 * app's addresses at it, launches WelcomeActivity under Robolectric with the manifest's application
 * class, and lets a user act on the screen by typed commands, printing the screen after each.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.taobao.wireless.tbcharge.WelcomeActivity;
import com.taobao.wireless.tbcharge.account.AccountManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as if on a device. main runs the single Session.run test under JUnit with the
 * Robolectric runner, passes an optional latest version through a system property, and exits with
 * 1 on failure. run starts StubServer, points the app at it, queues two push messages, registers
 * the contacts and SMS providers with three contacts, and launches WelcomeActivity through Host.
 * It then reads commands from standard input until quit or the end of input. After each recognised
 * command it prints the screen and whatever is new: apps opened outside, the last sent SMS, a
 * fresh check code and notifications.
 */
public class Start {
	static final String HELP = "commands: tap <id> [n] | row <list id> <position> | type <id> [n] <text> | dialog ok|cancel|neutral|<item>"
			+ " | back | notification <n> | launch | contact <name> <number> | sms <from> <text> | install alipay | wait <seconds> | quit";

	/** args: optionally the version the stand-in server offers as the latest (the app is 1.0.0). */
	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("standin.latestVersion", args[0]);
		}
		Result result = new JUnitCore().run(Request.method(Session.class, "run"));
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			StubServer server = StubServer.start();
			server.pointApp();
			if (System.getProperty("standin.latestVersion") != null) {
				server.setLatestVersion(System.getProperty("standin.latestVersion"));
			}
			server.queuePush("充值优惠", "手机充值九五折起", "去充值", "phone", "phone");
			server.queuePush("Q币优惠", "QQ币九九折", "去看看", "qq", "qq");
			Application app = RuntimeEnvironment.getApplication();
			Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
			Robolectric.setupContentProvider(SmsProvider.class, "sms");
			// the phone's address book, as the app finds it at its start
			ContactsProvider.add(app, "张三", "13912345678");
			ContactsProvider.add(app, "李四", "13012345678");
			ContactsProvider.add(app, "王五", "18912345678");
			Host host = new Host();
			host.launch(WelcomeActivity.class);
			System.out.println(HELP);
			System.out.print(host.screen());
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			int outside = 0;
			int notified = 0;
			ShadowSmsManager.TextSmsParams smsShown = null;
			String checkCodeShown = "";
			String line;
			while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
				String[] word = line.trim().split("\\s+", 3);
				try {
					switch (word[0]) {
					case "tap":
						host.tap(find(host, word[1], word.length > 2 ? Integer.parseInt(word[2]) : 0));
						break;
					case "row":
						host.tapRow((AdapterView<?>) find(host, word[1], 0), Integer.parseInt(word[2]));
						break;
					case "type":
						String rest = word.length > 2 ? word[2] : "";
						String[] typed = rest.split("\\s+", 2);
						boolean nth = typed.length > 1 && typed[0].matches("\\d+");
						host.type((EditText) find(host, word[1], nth ? Integer.parseInt(typed[0]) : 0), nth ? typed[1] : rest);
						break;
					case "dialog":
						host.tapDialog(word[1].equals("ok") ? -1 : word[1].equals("cancel") ? -2
								: word[1].equals("neutral") ? -3 : Integer.parseInt(word[1]));
						break;
					case "back":
						host.back();
						break;
					case "notification":
						host.launch(shadowOf(notifications(app).get(Integer.parseInt(word[1])).contentIntent).getSavedIntent());
						break;
					case "launch":
						host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
						break;
					case "contact":
						ContactsProvider.add(app, word[1], word[2]);
						host.settle();
						break;
					case "sms":
						SmsProvider.receive(app, word[1], word[2]);
						host.settle();
						break;
					case "install":
						AliPayService.install(app);
						break;
					case "wait":
						ShadowLooper.idleMainLooper(Long.parseLong(word[1]), TimeUnit.SECONDS);
						host.settle();
						break;
					default:
						System.out.println(HELP);
						continue;
					}
				} catch (RuntimeException e) {
					System.out.println("!! " + e);
				}
				System.out.print(host.screen());
				for (; outside < host.outside.size(); outside++) {
					System.out.println("== opened outside the app: " + host.outside.get(outside));
				}
				ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
				if (sms != null && sms != smsShown) {
					smsShown = sms;
					System.out.println("== SMS sent: to " + sms.getDestinationAddress() + ": " + sms.getText());
				}
				JSONObject checkCode = AccountManager.getInstance(app).getCheckCodeData();
				String checkCodeId = checkCode == null ? "" : checkCode.optString("checkCodeId");
				String checkCodeText = server.checkCodeText(checkCodeId);
				if (!checkCodeId.equals(checkCodeShown) && checkCodeText != null) {
					checkCodeShown = checkCodeId;
					System.out.println("== check code: " + checkCodeText);
				}
				List<Notification> shown = notifications(app);
				for (; notified < shown.size(); notified++) {
					System.out.println("== notification " + notified + ": " + shadowOf(shown.get(notified)).getContentTitle()
							+ " / " + shadowOf(shown.get(notified)).getContentText());
				}
				ShadowToast.reset();
			}
			server.stop();
		}
	}

	static List<Notification> notifications(Application app) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	static int id(String name) {
		Application app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		return id;
	}

	/** The n-th shown view with this id: in the open dialog while one is open, else on the screen. */
	static View find(Host host, String name, int n) {
		List<View> found = host.findAll(id(name));
		if (n >= found.size()) {
			throw new IllegalArgumentException("no view " + name + " " + n);
		}
		return found.get(n);
	}
}
