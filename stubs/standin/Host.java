/*
 * Stands in for the device under Robolectric: the activity stack the system keeps (started
 * activities, results, finish, CLEAR_TOP), the services the app starts, a finger's taps, the Back
 * and Home keys, the radio that sends the app's SMS, the browser engine finishing the pages a
 * WebView loads, the screen as text and time passing. The start and the tests drive the app
 * through it as a user would.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> startIntents = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	/** Intents for other apps (browser, SMS composer, installer). */
	public final List<Intent> outside = new ArrayList<>();
	private final Map<WebView, String> pages = new WeakHashMap<>();
	private ShadowSmsManager.TextSmsParams smsSent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();

	/** A device worked by finger is in touch mode, and so is every window the app opens on it. */
	public Host() {
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
	}

	public Activity launch(Class<? extends Activity> cls) {
		return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public Activity launch(Intent intent) {
		push(intent, -1);
		settle();
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the app run: the main looper, its background work, and a few seconds of clock time. */
	public void settle() {
		for (int i = 0; i < 30; i++) {
			// Looper time jumps 100 ms a pass, three seconds in all, whatever real time passes; on
			// a device that clock and the threads move together.
			shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
			follow();
			pause(5);
		}
		for (int quiet = 0, i = 0; quiet < 3 && i < 300; i++) {
			shadowMainLooper().idle();
			follow();
			ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			pause(20);
		}
	}

	/** Settles until the condition holds, for up to about ten seconds of real time. */
	public boolean settleUntil(java.util.function.BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowMainLooper().idleFor(100, TimeUnit.MILLISECONDS);
			follow();
			pause(50);
		}
		return condition.getAsBoolean();
	}

	public View find(int id) {
		Dialog dialog = dialog();
		View view = dialog != null ? dialog.findViewById(id) : null;
		return view != null ? view : current().getWindow().getDecorView().findViewById(id);
	}

	/** The shown views with this id: in the open dialog while one is open, else on the screen. */
	public List<View> findAll(int id) {
		List<View> found = new ArrayList<>();
		collect((dialog() != null ? dialog().getWindow() : current().getWindow()).getDecorView(), id, found);
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	public void tap(int id) {
		View view = find(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + name(id) + " on " + current());
		}
		tap(view);
	}

	/** A finger's tap: touch down and up on the view's middle, or a click where it isn't laid out; a view that takes no clicks leaves it to its nearest clickable parent. */
	public void tap(View view) {
		View parent = view;
		while (!parent.isClickable() && parent.getParent() instanceof View) {
			parent = (View) parent.getParent();
		}
		view = parent.isClickable() ? parent : view;
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			long now = SystemClock.uptimeMillis();
			// The events go straight to the view, so no parent's onInterceptTouchEvent sees them,
			// unlike a device, where a touch enters through the window.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		} else {
			// A view with no size is still clicked, which no finger could do on a device.
			view.performClick();
		}
		settle();
	}

	/** Taps row `position` of the list: on the row's own clickable part if it has one. */
	public void tapRow(AdapterView<?> list, int position) {
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getPositionForView(list.getChildAt(i)) == position) {
				row = list.getChildAt(i);
			}
		}
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		View clickable = clickable(row);
		if (clickable != null) {
			// The first view with a click listener in the row is clicked, wherever it lies, with
			// no touch or press state.
			clickable.performClick();
		} else {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		settle();
	}

	private static View clickable(View view) {
		if (view.hasOnClickListeners()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void type(int id, String text) {
		type((EditText) find(id), text);
	}

	/** A finger types only into an enabled field. */
	public void type(EditText field, String text) {
		if (!field.isEnabled()) {
			throw new IllegalStateException(name(field.getId()) + " is disabled");
		}
		field.setText(text);
		settle();
	}

	/** The open dialog, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Taps a button of the open dialog (DialogInterface.BUTTON_*) or, for a list dialog, item `which` >= 0. */
	public void tapDialog(int which) {
		Dialog dialog = dialog();
		if (which >= 0) {
			shadowOf((AlertDialog) dialog).clickOnItem(which);
		} else {
			((AlertDialog) dialog).getButton(which).performClick();
		}
		settle();
	}

	/** The Home key: the launcher comes to the front (the running-task list shows it on top) and the app's screen stops. */
	public void home() {
		// The task list holds only the launcher, where a device would still list the app's task
		// below it.
		topTask(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
		stack.get(stack.size() - 1).pause().stop();
		settle();
	}

	/** Back to the app from the launcher: its screen comes to the front again. */
	public void reopen() {
		topTask(current().getComponentName());
		stack.get(stack.size() - 1).restart().resume();
		settle();
	}

	private static void topTask(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) {
			// onBackPressed is called directly, so a dialog's OnKeyListener never sees the Back
			// key as it would on a device.
			dialog.onBackPressed();
		} else {
			Activity activity = current();
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Moves the activities on: started ones go on top, finished ones leave with their result; started services run. */
	@SuppressWarnings("unchecked")
	private void follow() {
		sendSms();
		for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (service.getComponent() == null) {
				continue; // a binding, which the host hands its service for
			}
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
				// Each start builds a new service and calls onCreate with start id 1, where a
				// device reuses a service still running and gives each start a rising id.
				Robolectric.buildService(cls, service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				outside.add(service);
			}
		}
		if (!stack.isEmpty()) {
			loadPages(current().getWindow().getDecorView());
		}
		Activity last = current();
		boolean moved = last != null;
		while (moved) {
			moved = false;
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					pop(i);
					moved = true;
				}
			}
			// what the last activity started as it finished comes up too
			last = stack.isEmpty() ? last : current();
			ShadowActivity.IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
			if (next != null) {
				shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
				push(next.intent, next.requestCode);
				moved = true;
			}
		}
	}

	/** The browser engine: each page a WebView is asked for finishes loading (its content is not fetched). */
	private void loadPages(View view) {
		if (view instanceof WebView) {
			WebView web = (WebView) view;
			String url = shadowOf(web).getLastLoadedUrl();
			if (url != null && !url.equals(pages.get(web)) && shadowOf(web).getWebViewClient() != null) {
				pages.put(web, url);
				// onPageStarted and shouldOverrideUrlLoading are never called, only
				// onPageFinished, once for each new URL of a WebView.
				shadowOf(web).getWebViewClient().onPageFinished(web, url);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				loadPages(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The radio sends the text the app handed to SmsManager and reports it sent, as a device does. */
	private void sendSms() {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null && sms != smsSent) {
			smsSent = sms;
			try {
				if (sms.getSentIntent() != null) {
					// The delivery intent is never fired, and of several texts sent between two
					// passes only the last is reported.
					sms.getSentIntent().send(Activity.RESULT_OK);
				}
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void push(Intent intent, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = intent.getComponent() == null ? null : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			cls = null;
		}
		if (cls == null) {
			// An intent with no known component class counts as another app's; a device would
			// resolve it, maybe to one of this app's own activities.
			outside.add(intent);
			return;
		}
		// Only CLEAR_TOP and SINGLE_TOP are honoured; other flags and manifest launch modes are
		// not applied.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i + 1) {
						stack.get(stack.size() - 1).get().finish();
						pop(stack.size() - 1);
					}
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
						stack.get(i).newIntent(intent).resume();
						return;
					}
					stack.get(i).get().finish();
					pop(i);
					break;
				}
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(cls, intent).setup());
		startIntents.add(intent);
		requestCodes.add(requestCode);
	}

	private void pop(int i) {
		ActivityController<? extends Activity> gone = stack.remove(i);
		Intent started = startIntents.remove(i);
		int requestCode = requestCodes.remove(i);
		boolean top = i == stack.size();
		gone.pause().stop().destroy();
		if (top && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			// A result reaches the activity then on top, and only when the top one left; a device
			// hands it to the caller wherever the finished one sat.
			if (requestCode >= 0) {
				shadowOf(below.get()).receiveResult(started, shadowOf(gone.get()).getResultCode(),
						shadowOf(gone.get()).getResultIntent());
			}
			below.restart().resume();
		}
	}

	/** The screen as text: the activity, its views with id names, texts, images and states, the dialog and the last toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity activity = current();
		out.append("== ").append(activity == null ? "(no activity)" : activity.getClass().getName()).append('\n');
		if (activity != null) {
			dump(activity.getWindow().getDecorView(), 0, out);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("== dialog ").append(dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : "").append('\n');
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				CharSequence message = shadowOf(alert).getMessage();
				if (message != null && message.length() > 0) {
					out.append("  message: ").append(message).append('\n');
				}
				CharSequence[] items = alert.getListView() == null ? null : shadowOf(alert).getItems();
				for (int i = 0; items != null && i < items.length; i++) {
					out.append("  item ").append(i).append(": ").append(items[i]).append('\n');
				}
				for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
					if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
						out.append("  button ").append(which).append(": ").append(alert.getButton(which).getText()).append('\n');
					}
				}
			} else {
				dump(dialog.getWindow().getDecorView(), 1, out);
			}
		}
		if (toast() != null) {
			out.append("== toast: ").append(toast()).append('\n');
		}
		return out.toString();
	}

	private void dump(View view, int depth, StringBuilder out) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		String id = view.getId() == View.NO_ID ? null : name(view.getId());
		String text = view instanceof TextView ? ((TextView) view).getText().toString()
				: view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
		boolean image = view instanceof ImageView && ((ImageView) view).getDrawable() != null;
		if (id != null || (text != null && !text.isEmpty()) || image) {
			out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
			if (id != null) {
				out.append(" #").append(id);
			}
			if (text != null && !text.isEmpty()) {
				out.append(" \"").append(text.replace('\n', ' ')).append('"');
			}
			if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
				out.append(" [checked]");
			}
			if (image) {
				out.append(" [image]");
			}
			if (!view.isEnabled()) {
				out.append(" [disabled]");
			}
			if (view.getVisibility() == View.INVISIBLE) {
				out.append(" [invisible]");
			}
			out.append('\n');
			depth++;
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				out.append("  ".repeat(depth)).append("row ").append(list.getFirstVisiblePosition() + i).append(":\n");
				dump(list.getChildAt(i), depth + 1, out);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), depth, out);
			}
		}
	}

	static String name(int id) {
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
