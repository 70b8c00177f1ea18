/*
 * Checks the statistics SDK end to end. Screens are launched through the host to produce visits
 * and clicks, and the trace file and the stub server's uploads are read back with the same
 * length-prefixed reader in parts and records. Other tests start the SDK directly through TBS, or
 * drive the write strategy, the translator and the action list on their own.
 */
package com.taobao.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.taobao.statistic.library.ActionList;
import com.taobao.statistic.strategy.WriteTraceStrategy;
import com.taobao.statistic.translate.TraceLogTranslator;
import com.taobao.wireless.tbcharge.AppTest;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.WelcomeActivity;

/**
 * The statistics SDK as the app runs it: started at launch, traces of the screens written to the
 * trace file, and uploaded to the gateway when it flushes.
 */
public class StatisticTest extends AppTest {
	/**
	 * Part of the record that the About button's click on the welcome page writes; finding it in
	 * the file or in an upload shows the click got there.
	 */
	private static final String CLICK = "||Page_Welcome||2101||Page_Welcome_Button-About||";

	@Test
	public void launchStartsTheSdkAndSyncsItsClock() {
		host.launch(WelcomeActivity.class);
		// The clock sync runs in the background after launch, so the test waits for it before
		// checking that the SDK is enabled and that its time is within a minute of the local
		// clock.
		assertTrue(host.settleUntil(() -> NetworkTimestamp.getInstance().isSynced()));
		assertTrue(StatisticManager.getInstance().isEnabled());
		assertTrue(Math.abs(NetworkTimestamp.getInstance().getCurrentTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void visitAndClickAreWrittenToTheTraceFile() {
		noNetwork();
		visitAbout();
		host.home(); // to the background: the SDK flushes its traces to the file
		// The flush to the file is asynchronous, so the test polls until the click record appears
		// before it reads the file again.
		assertTrue(host.settleUntil(() -> records(traceFile()).contains(CLICK)));
		String records = records(traceFile());
		assertTrue(records.contains("\"appkey\":\"YOUR_APP_KEY\""));
		assertTrue(records.contains("||Page_About||2001||Page_Welcome||Page_Welcome_Button-About||"));
	}

	@Test
	public void quittingUploadsTheTraces() {
		noNetwork();
		visitAbout();
		// on file before the quit, so uninit starts the upload whether or not its last write beats its 100 ms wait
		host.home();
		assertTrue(host.settleUntil(() -> records(traceFile()).contains(CLICK)));
		// Back on the reopened home screen asks whether to quit, and the positive button confirms
		// it.
		host.reopen();
		host.back();
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.settleUntil(() -> uploaded().contains(CLICK)));
		assertTrue(uploaded().contains("\"appkey\":\"YOUR_APP_KEY\""));
		// Once uploaded, the click is gone from the trace file.
		assertFalse(records(traceFile()).contains(CLICK));
	}

	@Test
	public void fullBufferIsFlushedAndUploaded() {
		// Starts the SDK without any screen, waits for the clock sync and lets the start-up work
		// settle before the burst of events.
		TBS.setKey("YOUR_APP_KEY", "YOUR_APP_SECRET");
		TBS.init(app, null);
		assertTrue(host.settleUntil(() -> NetworkTimestamp.getInstance().isSynced()));
		host.settle();
		// Each argument is e, three digits and 60 dashes, so every record has the same length and
		// its number can be read back from characters 1 to 3.
		for (int i = 0; i < 150; i++) {
			TBS.Ext.commitEvent("Page_Test", 19999, String.format("e%03d", i) + "-".repeat(60), null, null);
		}
		assertTrue(host.settleUntil(() -> uploaded().contains("||e000")));
		byte[] batch = null;
		// In an upload, even blocks are sessions and odd blocks hold traces, so only odd blocks
		// are searched for the batch that holds the first event.
		for (Map<String, byte[]> upload : server.uploads()) {
			List<byte[]> parts = parts(upload.get("data"));
			for (int i = 1; i < parts.size(); i += 2) {
				if (new String(parts.get(i), StandardCharsets.UTF_8).contains("||e000")) {
					batch = parts.get(i);
				}
			}
		}
		// flushed when the next record would not fit in 10 KB; that record opens the next batch
		byte[] record = parts(batch).get(parts(batch).size() - 1);
		// Field 4 of the record is the argument; characters 1 to 3 give its number, e.g. "e042---"
		// yields 42.
		int last = Integer.parseInt(new String(record, StandardCharsets.UTF_8).split("\\|\\|")[4].substring(1, 4));
		for (int i = 0; i <= last; i++) {
			assertTrue(new String(batch, StandardCharsets.UTF_8).contains(String.format("||e%03d", i)));
		}
		// All records have one length, so the last record's length stands for the next one's: e.g.
		// a 10200-byte batch with 100-byte records fits, but 10200 + 4 + 100 = 10304 exceeds
		// 10240, which forced the flush.
		assertTrue(batch.length <= 10240 && batch.length + 4 + record.length > 10240);
		assertFalse(new String(batch, StandardCharsets.UTF_8).contains(String.format("||e%03d", last + 1)));
	}

	@Test
	public void withoutServerTimeQuittingSendsTheBufferedTraces() {
		// Points the SDK's gateway at another path of the stub server, so the clock sync at launch
		// gets no server time and the visit's traces stay buffered.
		System.setProperty("com.taobao.statistic.gateway", server.baseUrl() + "/down");
		visitAbout();
		// Calls pointApp again, as the base class does before each test, once the visit is over
		// and before the quit.
		server.pointApp();
		host.back();
		host.tapDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.settleUntil(() -> uploaded().contains(CLICK)));
		assertTrue(uploaded().contains("||Page_About||2001||Page_Welcome||Page_Welcome_Button-About||"));
	}

	@Test
	public void clockSyncReadsABodyThatArrivesInParts() throws Exception {
		// A local gateway on a free port sends the declared body in two writes 300 ms apart, the
		// first 10 bytes and then the rest; a reader that stops at its first read gets cut-off
		// JSON and the sync never completes.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			byte[] body = ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"t\":\"" + System.currentTimeMillis() + "\"}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body, 0, 10);
			out.flush();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			out.write(body, 10, body.length - 10);
			out.close();
		});
		gateway.start();
		try {
			// Set before TBS.init so that the SDK's clock sync goes to this gateway.
			System.setProperty("com.taobao.statistic.gateway", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/rest/api3.do");
			TBS.setKey("YOUR_APP_KEY", "YOUR_APP_SECRET");
			TBS.init(app, null);
			assertTrue(host.settleUntil(() -> NetworkTimestamp.getInstance().isSynced()));
		} finally {
			// Stopped in finally so that the port is released even when the sync never completes.
			gateway.stop(0);
		}
	}

	@Test
	public void writeStrategyVotesOnTheTraceFileAndOnTime() throws InterruptedException {
		// as WriteDataHelper sets it up: with the trace file above 6000 bytes, every 20th write flushes
		WriteTraceStrategy bySize = new WriteTraceStrategy(10240.0, 0.3, 60000, 6000.0, 20);
		// The second argument is the trace file's size; 7000 keeps it above the 6000 threshold on
		// every call.
		for (int i = 1; i < 20; i++) {
			bySize.updateVote(100, 7000);
			assertFalse(bySize.getVote());
		}
		bySize.updateVote(100, 7000);
		assertTrue(bySize.getVote());
		// with a small trace file, a write twice the interval after the last one flushes
		WriteTraceStrategy byTime = new WriteTraceStrategy(10240.0, 0.3, 1, 6000.0, 20);
		Thread.sleep(5);
		byTime.updateVote(100, 0);
		assertTrue(byTime.getVote());
	}

	@Test
	public void translatorGivesNoMatchForAShortOrNonNumericTrace() {
		// The first trace has only three fields and the second has text where a number is read.
		assertTrue(TraceLogTranslator.translate("2012-01-01 10:00:00||nick||Page_Home").contains("NoMatch"));
		assertTrue(TraceLogTranslator.translate("2012-01-01 10:00:00||nick||Page_Home||click||a").contains("NoMatch"));
	}

	@Test
	public void recentActionsAreJoinedWithoutATextLimit() {
		ActionList actions = new ActionList();
		actions.add("a");
		actions.add("b");
		actions.add("c");
		// Asking for one recent action out of a, b and c gives only the newest, c, with no
		// separator.
		assertEquals("c", actions.joinRecent(1, ";"));
	}

	// the SDK sees no network: traces stay in the file until the exit upload
	private void noNetwork() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void visitAbout() {
		host.launch(WelcomeActivity.class);
		host.tap(R.id.welcome_btn_more);
		host.tap(R.id.welcome_btn_about);
		host.back();
	}

	private byte[] traceFile() {
		try {
			// The SDK's trace file; a missing file reads as no bytes, which parts and records turn
			// into an empty result.
			File file = new File(app.getFilesDir(), "resource.config");
			return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String uploaded() {
		StringBuilder all = new StringBuilder();
		for (Map<String, byte[]> upload : server.uploads()) {
			// Every upload must name its data part after the trace file.
			assertEquals("resource.config", new String(upload.get("data.filename"), StandardCharsets.UTF_8));
			all.append(records(upload.get("data")));
		}
		return all.toString();
	}

	/** The trace file format read back: blocks of a length-prefixed session and length-prefixed traces. */
	static String records(byte[] data) {
		StringBuilder out = new StringBuilder();
		List<byte[]> blocks = parts(data);
		for (int i = 0; i < blocks.size(); i++) {
			// Even blocks are taken whole as sessions and odd blocks are split again, e.g.
			// [session][t1, t2] gives the lines session, t1, t2.
			for (byte[] record : i % 2 == 0 ? List.of(blocks.get(i)) : parts(blocks.get(i))) {
				out.append(new String(record, StandardCharsets.UTF_8)).append('\n');
			}
		}
		return out.toString();
	}

	/** Splits length-prefixed records (4 bytes, high byte first). */
	static List<byte[]> parts(byte[] data) {
		List<byte[]> parts = new ArrayList<>();
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			// Each part is a 4-byte big-endian length followed by that many bytes, e.g. 00 00 00
			// 03 then abc gives "abc"; a length longer than what remains makes readFully throw.
			while (in.available() > 0) {
				byte[] part = new byte[in.readInt()];
				in.readFully(part);
				parts.add(part);
			}
		} catch (IOException e) {
			throw new AssertionError("not length-prefixed records", e);
		}
		return parts;
	}
}
