/*
 * Exercises the network library through the screens that use it: business requests with the
 * failure dialog and retry, the picture cache in memory and on file, the upgrade download and its
 * signature check, push messages turned into notifications, and the string cache and object store.
 * Each outcome comes from pointing the base URL at the stub server, at one of its error paths or
 * at a closed local port, with the host settling the background work.
 */
package com.taobao.wireless.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.ObjectStore;
import com.taobao.wireless.android.util.Urls;
import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeDetail;
import com.taobao.wireless.tbcharge.common.AboutActivity;
import com.taobao.wireless.tbcharge.common.AppRecommendActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The network library's jobs, run through the screens that use them, against the stand-in server. */
public class NetworkTest extends AppTest {

	@Test
	public void businessRequestReachesOnSuccessOrOnFailure() throws Exception {
		System.setProperty("http.proxyHost", "10.0.0.172"); // left from a WAP network
		host.launch(WelcomeActivity.class);
		assertNull(System.getProperty("http.proxyHost")); // dropped on this one
		host.launch(AppRecommendActivity.class);
		assertTrue(host.screen().contains("记账本"));
		assertNull(host.dialog());

		Urls.baseUrl = server.baseUrl() + "/api/none"; // the server answers status "fail"
		host.launch(AppRecommendActivity.class);
		// A reply whose status is fail shows the same message as a network failure.
		assertEquals("网络连接失败，请检查网络后重试", shadowOf((AlertDialog) host.dialog()).getMessage().toString());

		Urls.baseUrl = deadServer();
		// A retry against a closed port fails again, so a dialog is still open.
		host.tapDialog(AlertDialog.BUTTON_POSITIVE); // 重试
		assertNotNull(host.dialog());

		Urls.baseUrl = server.baseUrl();
		host.tapDialog(AlertDialog.BUTTON_POSITIVE);
		assertNull(host.dialog());
	}

	@Test
	public void cardImageIsFetchedOnceAndKeptInBothCaches() throws Exception {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_game);
		final ListView list = (ListView) host.find(R.id.list_view_main);
		// The first row's tip holds the URL of its picture.
		String url = ((ChargeDetail) list.getAdapter().getItem(0)).getTip();
		// The fetch is asynchronous; once the file cache holds the URL, the pixel at 1,1 of the
		// cached bytes identifies the picture that was served.
		assertTrue(host.settleUntil(() -> CacheManager.instance.get(url) != null));
		final int served = BitmapFactory.decodeStream(CacheManager.instance.get(url)).getPixel(1, 1);
		assertTrue(host.settleUntil(() -> picture(list.getChildAt(0)) != null
				&& picture(list.getChildAt(0)).getPixel(1, 1) == served));
		// a row bound again gets the picture from memory at once, before any thread can run
		assertEquals(served, picture(list.getAdapter().getView(0, null, list)).getPixel(1, 1));

		// a new screen takes what the file cache holds instead of fetching it again
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 8×8 PNG overwrites the file cache entry, so a width of 8 on the new screen marks
		// the picture just written to the file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		CacheManager.instance.put(url, new ByteArrayInputStream(png.toByteArray()));
		host.back();
		host.tap(R.id.welcome_btn_game);
		ListView again = (ListView) host.find(R.id.list_view_main);
		assertTrue(host.settleUntil(() -> picture(again.getChildAt(0)).getWidth() == 8));
	}

	@Test
	public void upgradeIsOfferedAndDownloadedToTheInstaller() throws Exception {
		// A version above the app's makes the start-up check offer an upgrade; with 1.0.0 the
		// check shows the up-to-date toast and no dialog.
		server.setLatestVersion("1.2.0");
		host.launch(WelcomeActivity.class); // silent check at start
		assertEquals("升级提示", shadowOf((AlertDialog) host.dialog()).getTitle().toString());
		host.tapDialog(AlertDialog.BUTTON_NEGATIVE); // 取消

		server.setLatestVersion("1.0.0");
		host.launch(AboutActivity.class);
		host.tap(R.id.check_update);
		assertNull(host.dialog());
		assertEquals("当前版本是最新版", host.toast());

		server.setLatestVersion("1.2.0");
		host.tap(R.id.check_update);
		host.tapDialog(AlertDialog.BUTTON_POSITIVE); // 确定, never 关闭 (it exits)
		// Confirming starts the download with a progress dialog that is closed once it ends, and
		// the last intent sent outside the app installs the downloaded file.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载最新版本", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		Intent install = host.outside.get(host.outside.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		// another app puts a package signed by another key in its place: it is not installed
		PackageInfo other = new PackageInfo();
		other.signatures = new Signature[] { new Signature("0a0b0c") };
		// The package at the downloaded path now reports another signature, so confirming the
		// upgrade again sends no install intent.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(install.getData().getPath(), other);
		int opened = host.outside.size();
		host.tap(R.id.check_update);
		host.tapDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(opened, host.outside.size());
		server.setLatestVersion("1.0.0"); // as the other tests expect
	}

	@Test
	public void pushMessagesBecomeNotificationsOpeningTheDetail() throws Exception {
		// Queues a push message that the app picks up on its own periodic check.
		server.queuePush("话费优惠", "充100送5元", "去充值", "", "phone");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.settleUntil(() -> shadowOf(manager).size() == 1)); // first check 10 s after start
		// Opens what the notification's pending intent would start, the message detail.
		host.launch(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
		assertEquals("充100送5元", ((TextView) host.find(R.id.content)).getText().toString());
		assertEquals("去充值", ((TextView) host.find(R.id.button)).getText().toString());

		// the user clears it; the next check shows only what is new
		manager.cancelAll();
		server.queuePush("QQ币", "九九折", "去看看", "", "qq");
		ShadowLooper.shadowMainLooper().idleFor(30, TimeUnit.MINUTES);
		assertTrue(host.settleUntil(() -> shadowOf(manager).size() > 0));
		// Settling first lets any late notification appear before counting: the cleared message is
		// not posted again, only the new one is.
		host.settle();
		assertEquals(1, shadowOf(manager).size());
		assertEquals("QQ币", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());
	}

	@Test
	public void failuresReachTheUserAndLaterRequestsStillWork() throws Exception {
		Urls.baseUrl = deadServer();
		host.launch(AboutActivity.class);
		host.tap(R.id.check_update);
		assertEquals("检查更新失败,请检查您的网络设置。", host.toast());
		Urls.baseUrl = server.baseUrl() + "/api/push/check?"; // an ok reply whose results hold no upgrade
		host.tap(R.id.check_update);
		assertEquals("当前版本是最新版", host.toast());

		// each reply that is not 200 gives null and frees its connection, or the third one waits
		Executors.newSingleThreadExecutor().submit(() -> {
			for (int i = 0; i < 3; i++) {
				assertNull(HttpHelper.instance.get(server.baseUrl() + "/missing"));
			}
		}).get(20, TimeUnit.SECONDS);
		Urls.baseUrl = server.baseUrl() + "/page"; // a reply that is not the JSON envelope
		host.launch(AppRecommendActivity.class);
		// A reply that is not the envelope is treated as a failure and shows the retry dialog.
		assertNotNull(host.dialog());
		Urls.baseUrl = server.baseUrl();
		host.tapDialog(AlertDialog.BUTTON_POSITIVE);
		assertNull(host.dialog());
		assertTrue(host.screen().contains("记账本"));
	}

	@Test
	public void cachedStringIsUpdatedInPlaceAndExpires() {
		CacheManager.instance.putCached("tbcharge_home_CustomData", "{\"v\":1}");
		// A second put for the same key replaces the value that get returns.
		CacheManager.instance.putCached("tbcharge_home_CustomData", "{\"v\":2}");
		assertEquals("{\"v\":2}", CacheManager.instance.getCached("tbcharge_home_CustomData"));
		// Moves the insert time of every row in the SQLite cache back two days, after which the
		// entry reads as expired.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getCacheDir() + "/dbcache.db", null, 0);
		db.execSQL("update cache set inserttime = datetime('now', '-2 days')");
		db.close();
		assertNull(CacheManager.instance.getCached("tbcharge_home_CustomData"));
	}

	@Test
	public void storesKeepWholeDataAndReleaseTheirFiles() throws Exception {
		File history = new File(app.getFilesDir(), "history.obj");
		// After saving, no file descriptor of this process points at the file, so the store has
		// closed it.
		ObjectStore.saveObject("13800138000", history.getPath());
		assertFalse(heldOpen(history));
		assertEquals("13800138000", ObjectStore.loadObject(history.getPath()));

		// text that arrives in two pieces is read whole
		InputStream pieces = new SequenceInputStream(new ByteArrayInputStream("北京".getBytes("UTF-8")),
				new ByteArrayInputStream("移动".getBytes("UTF-8")));
		// Two UTF-8 streams joined end to end must come back as one string, not just the first
		// piece.
		assertEquals("北京移动", ObjectStore.readString(pieces, "utf-8"));

		// a download that breaks off leaves no cache entry
		String url = server.baseUrl() + "/img/broken.png";
		// 4096 zero bytes followed by an IOException: the failed copy must leave nothing readable
		// under the URL.
		CacheManager.instance.put(url, new SequenceInputStream(new ByteArrayInputStream(new byte[4096]), new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		}));
		assertNull(CacheManager.instance.get(url));
	}

	// whether this process has the file open
	private static boolean heldOpen(File file) throws IOException {
		// On Linux each entry in /proc/self/fd is a symbolic link to what that descriptor has
		// open, and it is compared here with the file's canonical path.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
					return true;
				}
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		return false;
	}

	// the bitmap a game list row shows, or null
	private static Bitmap picture(View row) {
		// A missing row or a drawable that is not a bitmap gives null, so settleUntil can poll
		// before the picture arrives.
		Drawable image = row == null ? null : ((ImageView) row.findViewById(R.id.qq_game_list_item_pic)).getDrawable();
		return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
	}

	// a local port nothing listens on
	private static String deadServer() throws Exception {
		// Binding port 0 gets a free port from the system; closing it at once leaves the port
		// unused, so connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}
}
