/*
 * Stand-in for every server the app talks to: its own back end (Urls.baseUrl + /api/recharge/*,
 * feedback, push check, images, the upgrade APK, ad pages), the Alipay web pay pages and the
 * statistics gateway. A JDK HttpServer on 127.0.0.1 with its state in memory and its data in
 * stubs/standin/data. Sign-in and payment are plain stand-ins: demo accounts only, and an order is
 * paid only when a test calls markPaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.android.util.Urls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Serves every HTTP request of the app from one handler on a loopback port that the system picks;
 * the base address is built from that port and written into Urls by pointApp. handle merges query
 * and form parameters, dropping empty and "null" values, then dispatches by path to JSON api
 * replies, the statistics gateway, generated images, a placeholder APK, the pay page or a 404,
 * gzipping the reply when the client accepts it. Data loaded from the JSON files at construction
 * stays fixed. Sessions, check codes, orders, pushes, feedbacks and uploads live in memory and are
 * shared with the synchronized test hooks, which lock the same instance as handle. Order endpoints
 * need a token whose session matches buyerId, and an order leaves WAIT_BUYER_PAY only through
 * markPaid.
 */
public class StubServer implements HttpHandler {

	private static final String DATA = "stubs/standin/data/";
	private static final String JSON = "application/json;charset=UTF-8";
	private static final String HTML = "text/html;charset=UTF-8";

	private final HttpServer server;
	private final String base;
	private final JSONArray accounts;
	private final JSONObject phones;
	private final JSONObject cards;
	private final JSONObject site;

	private final Map<String, String> sessions = new HashMap<String, String>(); // token -> userId
	private final Map<String, String> checkCodes = new HashMap<String, String>(); // id -> text
	private final List<JSONObject> orders = new ArrayList<JSONObject>(); // oldest first
	private final List<JSONObject> pushes = new ArrayList<JSONObject>();
	private final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();
	private final List<Map<String, byte[]>> uploads = new ArrayList<Map<String, byte[]>>();
	private final Random random = new Random();
	private String latestVersion;
	private int seq = 0;

	private StubServer() throws IOException, JSONException {
		accounts = load("accounts.json").getJSONArray("accounts");
		phones = load("phones.json");
		cards = load("cards.json");
		site = load("site.json");
		latestVersion = site.getJSONObject("upgrade").getString("version");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static StubServer start() {
		try {
			StubServer s = new StubServer();
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	/** Points every Urls field and the statistics gateway at this server, keeping their paths. */
	public void pointApp() {
		Urls.baseUrl = base;
		Urls.feedbackUrl = rebase(Urls.feedbackUrl);
		Urls.pushCheckUrl = rebase(Urls.pushCheckUrl);
		Urls.alipayTradeUrl = rebase(Urls.alipayTradeUrl);
		Urls.alipayBatchUrl = rebase(Urls.alipayBatchUrl);
		Urls.apiUrl = rebase(Urls.apiUrl);
		System.setProperty("com.taobao.statistic.gateway", base + "/rest/api3.do");
	}

	private String rebase(String url) {
		return base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	public void stop() {
		server.stop(0);
	}

	// ---- hooks for tests and the start

	/** Marks the order with this orderId or payOrderId paid; false if there is none. */
	public synchronized boolean markPaid(String id) {
		for (JSONObject o : orders) {
			if (id.equals(o.optString("tid")) || id.equals(o.optString("alipayNo"))) {
				put(o, "status", "TRADE_FINISHED");
				return true;
			}
		}
		return false;
	}

	/** Queues a push message and returns its msgId. */
	public synchronized int queuePush(String title, String content, String buttonName, String buttonLink,
			String buttonLinkType) {
		JSONObject m = new JSONObject();
		put(m, "msgId", pushes.size() + 1);
		put(m, "title", title);
		put(m, "content", content);
		put(m, "buttonName", buttonName);
		put(m, "buttonLink", buttonLink);
		put(m, "buttonLinkType", buttonLinkType);
		pushes.add(m);
		return pushes.size();
	}

	public synchronized void setLatestVersion(String version) {
		latestVersion = version;
	}

	/** The text of a check code handed out and not yet replaced, or null. */
	public synchronized String checkCodeText(String checkCodeId) {
		return checkCodes.get(checkCodeId);
	}

	public synchronized List<Map<String, String>> feedbacks() {
		return new ArrayList<Map<String, String>>(feedbacks);
	}

	/** Each statistics upload: part name -> bytes; a file part's name also under "<part>.filename". */
	public synchronized List<Map<String, byte[]>> uploads() {
		return new ArrayList<Map<String, byte[]>>(uploads);
	}

	/** That buyer's orders, newest first, as order_list sends them plus type, account, facePrice. */
	public synchronized List<JSONObject> orders(String buyerId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (orders.get(i).optString("buyerId").equals(buyerId)) {
				list.add(orders.get(i));
			}
		}
		return list;
	}

	// ---- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String path = ex.getRequestURI().getPath();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> p = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
		}
		try {
			if (path.startsWith("/api/")) {
				reply(ex, 200, JSON, api(path, p).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/rest/api3.do")) {
				reply(ex, 200, JSON, gateway(p.get("api"), body).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				reply(ex, 200, "image/png", png(path));
			} else if (path.endsWith(".apk")) {
				reply(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (path.equals("/w/trade_pay.do") || path.equals("/batch_payment.do")) {
				reply(ex, 200, HTML, payPage(p).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/page/")) {
				String page = "<html><body><h3>" + path.substring(6) + "</h3></body></html>";
				reply(ex, 200, HTML, page.getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, HTML, "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(out);
			zip.write(bytes);
			zip.close();
			bytes = out.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// "" and "null" (a null value sent through String.valueOf) count as absent
	private static void parseForm(String form, Map<String, String> p) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (value.length() > 0 && !value.equals("null")) {
				p.put(key, value);
			}
		}
	}

	// ---- /api/*

	private JSONObject api(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/api/recharge/query_adv_page")) {
			return ok(banners(p.get("pageKey")));
		} else if (path.equals("/api/recharge/query_card_cat")) {
			return ok(cardCatalogue());
		} else if (path.equals("/api/recharge/query_ecard_game")) {
			return ok(gamePrices(p));
		} else if (path.equals("/api/recharge/query_ecard")) {
			return ok(phonePrices(p.get("ecardNum")));
		} else if (path.equals("/api/recharge/sms_info")) {
			JSONObject carrier = carrierOf(p.get("mobile"));
			return ok(new JSONObject().put("moCode", carrier == null ? "" : carrier.getString("moCode"))
					.put("moContent", carrier == null ? "" : carrier.getString("moContent")));
		} else if (path.equals("/api/recharge/check_upgrade")) {
			return ok(new JSONObject().put("upgrade", upgrade(p.get("appName"), p.get("clientVersion"))));
		} else if (path.equals("/api/recharge/get_recommend")) {
			return ok(recommendations());
		} else if (path.equals("/api/recharge/login")) {
			return login(p);
		} else if (path.equals("/api/recharge/get_checkcode")) {
			if (p.containsKey("checkCodeId")) {
				checkCodes.remove(p.get("checkCodeId"));
			}
			return ok(newCheckCode());
		} else if (path.equals("/api/feedback/submit")) {
			if (p.get("feedback") == null) {
				return fail("fail", "反馈内容为空");
			}
			feedbacks.add(p);
			return ok(new JSONObject());
		} else if (path.equals("/api/push/check")) {
			int last = p.containsKey("lastMsgId") ? Integer.parseInt(p.get("lastMsgId")) : 0;
			JSONArray list = new JSONArray();
			for (JSONObject m : pushes) {
				if (m.getInt("msgId") > last) {
					list.put(m);
				}
			}
			return ok(new JSONObject().put("msgList", list));
		}
		if (!path.matches("/api/recharge/(create_order|order_list|order_total)")) {
			return fail("fail", "unknown api " + path);
		}
		// the order endpoints need the session of the buyer they name
		String buyer = p.get("buyerId");
		if (buyer == null || !buyer.equals(sessions.get(p.get("token")))) {
			return fail("fail", "请重新登录");
		}
		if (path.equals("/api/recharge/create_order")) {
			return createOrder(buyer, p);
		} else if (path.equals("/api/recharge/order_list")) {
			JSONArray list = new JSONArray();
			for (JSONObject o : orders(buyer)) {
				list.put(o);
			}
			return ok(new JSONObject().put("total_results", list.length()).put("tradeList", list));
		}
		int unpaid = 0;
		for (JSONObject o : orders(buyer)) {
			if (o.getString("status").equals("WAIT_BUYER_PAY")) {
				unpaid++;
			}
		}
		return ok(new JSONObject().put("total_results", unpaid));
	}

	private static JSONObject ok(JSONObject results) throws JSONException {
		return new JSONObject().put("status", "ok").put("message", "").put("results", results);
	}

	private static JSONObject fail(String status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message).put("results", new JSONObject());
	}

	private JSONObject banners(String pageKey) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray list = pageKey == null ? null : site.getJSONObject("banners").optJSONArray(pageKey);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject b = list.getJSONObject(i);
			String link = b.getString("linkurl");
			items.put(new JSONObject().put("title", image(b.getString("img"))).put("linktype", b.getString("linktype"))
					.put("linkurl", link.startsWith("/") ? base + link : link));
		}
		JSONObject module = new JSONObject().put("mtype", "image").put("itemcount", items.length()).put("items", items);
		return new JSONObject().put("customModuleList", new JSONArray().put(module));
	}

	private JSONObject recommendations() throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray apps = site.getJSONArray("recommend");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject a = apps.getJSONObject(i);
			list.put(new JSONObject().put("appTitle", a.getString("appTitle")).put("appDesc", a.getString("appDesc"))
					.put("url", base + a.getString("url")).put("imgUrl", image(a.getString("img"))));
		}
		return new JSONObject().put("appRecommendList", list);
	}

	private String image(String name) {
		return base + "/img/" + name + ".png";
	}

	// newer version: all fields filled; otherwise the three strings stay empty
	private JSONObject upgrade(String appName, String clientVersion) throws JSONException {
		JSONObject u = site.getJSONObject("upgrade");
		if (u.getString("appName").equals(appName) && compareVersions(clientVersion, latestVersion) < 0) {
			return new JSONObject().put("upgradeVersion", latestVersion).put("upgradeUrl", base + "/download/tbcharge.apk")
					.put("upgradeDesc", u.getString("desc")).put("forceUpgrade", u.getInt("force"));
		}
		return new JSONObject().put("upgradeVersion", "").put("upgradeUrl", "").put("upgradeDesc", "")
				.put("forceUpgrade", 0);
	}

	private static int compareVersions(String a, String b) {
		String[] x = String.valueOf(a).split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	// the first run of digits, e.g. 100 for "100Q币"; 0 if none
	private static int number(String s) {
		Matcher m = Pattern.compile("\\d+").matcher(s);
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}

	// ---- sign-in

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject account = null;
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("user").equals(p.get("user"))) {
				account = accounts.getJSONObject(i);
			}
		}
		if (account == null) {
			return fail("fail", "账户名不存在");
		}
		String codeId = p.get("checkCodeId");
		if (account.optBoolean("checkCode")) {
			String text = codeId == null ? null : checkCodes.get(codeId);
			if (text == null || !text.equalsIgnoreCase(p.get("checkCode"))) {
				checkCodes.remove(codeId);
				return fail("FAIL_NEED_CHECKCODE", "请输入验证码").put("results", newCheckCode());
			}
		}
		if (!account.getString("pwd").equals(p.get("pwd"))) {
			return fail("FAIL_PASSWORD_WRONG", "密码错误");
		}
		checkCodes.remove(codeId);
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, account.getString("userId"));
		return ok(new JSONObject().put("token", token).put("topSession", "top" + token.substring(0, 16))
				.put("ecode", Integer.toHexString(random.nextInt())).put("userId", account.getString("userId"))
				.put("userName", account.getString("userName")));
	}

	private JSONObject newCheckCode() throws JSONException {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			text.append(letters.charAt(random.nextInt(letters.length())));
		}
		String id = "cc" + (++seq);
		checkCodes.put(id, text.toString());
		return new JSONObject().put("checkCodeId", id).put("checkCodeUrl", image("checkcode/" + id));
	}

	// ---- phone top-up

	private JSONObject carrierOf(String mobile) throws JSONException {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return null;
		}
		JSONObject carriers = phones.getJSONObject("carriers");
		for (Iterator<String> codes = carriers.keys(); codes.hasNext();) {
			String code = codes.next();
			JSONObject c = carriers.getJSONObject(code);
			JSONArray prefixes = c.getJSONArray("prefixes");
			for (int i = 0; i < prefixes.length(); i++) {
				if (mobile.startsWith(prefixes.getString(i))) {
					return c.put("code", code);
				}
			}
		}
		return null;
	}

	private String areaName(String mobile, JSONObject carrier) throws JSONException {
		return phones.getJSONObject("areas").optString(mobile.substring(0, 7)) + carrier.getString("name");
	}

	// ecardNum: "<phone>,<face>,<face>...;<phone>,..."
	private JSONObject phonePrices(String ecardNum) throws JSONException {
		JSONArray cats = new JSONArray();
		JSONArray ecards = new JSONArray();
		for (String row : String.valueOf(ecardNum).split(";")) {
			String[] f = row.split(",");
			JSONObject carrier = carrierOf(f[0]);
			if (carrier == null) {
				cats.put(new JSONObject().put("result", 0).put("mobile", f[0]));
				continue;
			}
			String area = areaName(f[0], carrier);
			cats.put(new JSONObject().put("result", 1).put("mobile", f[0]).put("areaname", area)
					.put("catName", carrier.getString("name")).put("showCatname", area));
			for (int i = 1; i < f.length; i++) {
				String price = carrier.getJSONObject("prices").optString(f[i]);
				JSONObject e = new JSONObject().put("result", price.length() > 0 ? 1 : 0).put("mobile", f[0])
						.put("facePrice", f[i]);
				if (price.length() > 0) {
					e.put("promotionPrice", price).put("itemId", carrier.getString("code") + "-" + f[i])
							.put("itemName", area + "话费" + f[i] + "元").put("seller", "充值小店");
				}
				ecards.put(e);
			}
		}
		return new JSONObject().put("catList", cats).put("ecardList", ecards);
	}

	// ---- QQ and game cards

	private JSONObject cardCatalogue() throws JSONException {
		return new JSONObject().put("queryVersion", cards.getString("version"))
				.put("qqCardCatList", cardList(cards.getJSONArray("qq")))
				.put("gameCardCatList", cardList(cards.getJSONArray("game")));
	}

	private JSONArray cardList(JSONArray list) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject c = list.getJSONObject(i);
			out.put(new JSONObject().put("cid", c.getString("cid")).put("pid", c.getString("pid"))
					.put("name", c.getString("name")).put("firstLetter", c.getString("firstLetter"))
					.put("imgUrl", image(c.getString("img"))).put("cardPVList", c.getJSONArray("cardPVList")));
		}
		return out;
	}

	private static long itemId(JSONObject card, JSONObject pv) throws JSONException {
		return Long.parseLong(card.getString("cid")) * 10000 + Long.parseLong(card.getString("pid")) * 100
				+ Long.parseLong(pv.getString("vid"));
	}

	private static double price(JSONObject card, JSONObject pv) throws JSONException {
		return Math.round(number(pv.getString("name")) * card.getDouble("rate") * 100) / 100.0;
	}

	// [card, pv] for the QQ or game card matching cid, pid, vid (or, with vid null, itemId)
	private JSONObject[] findCard(String type, String cid, String pid, String vid, long itemId) throws JSONException {
		JSONArray list = cards.getJSONArray("QQ".equals(type) ? "qq" : "game");
		for (int i = 0; i < list.length(); i++) {
			JSONObject card = list.getJSONObject(i);
			JSONArray pvs = card.getJSONArray("cardPVList");
			for (int j = 0; j < pvs.length(); j++) {
				JSONObject pv = pvs.getJSONObject(j);
				if (vid == null ? itemId(card, pv) == itemId : card.getString("cid").equals(cid)
						&& card.getString("pid").equals(pid) && pv.getString("vid").equals(vid)) {
					return new JSONObject[] { card, pv };
				}
			}
		}
		return null;
	}

	// ecardNum: rows "cid,pid,vid,pvName,cardName" joined by ";"; one entry per row, in order
	private JSONObject gamePrices(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (String row : String.valueOf(p.get("ecardNum")).split(";")) {
			String[] f = (row + ",,,,").split(",");
			JSONObject[] found = findCard(p.get("type"), f[0], f[1], f[2], 0);
			if (found == null) {
				list.put(new JSONObject().put("result", 0).put("name", f[4]).put("facePrice", f[3]));
				continue;
			}
			JSONObject card = found[0];
			JSONObject pv = found[1];
			JSONObject item = new JSONObject().put("price", price(card, pv))
					.put("title", card.getString("name") + " " + pv.getString("name")).put("itemId", itemId(card, pv))
					.put("sku", card.optJSONArray("sku"));
			list.put(new JSONObject().put("result", 1).put("name", card.getString("name"))
					.put("facePrice", pv.getString("name")).put("otherMsg", card.optString("otherMsg")).put("item", item)
					.put("gameSectionDOs", card.optJSONArray("gameSectionDOs")));
		}
		return new JSONObject().put("ecardList", list);
	}

	// ---- orders

	private JSONObject createOrder(String buyer, Map<String, String> p) throws JSONException {
		String type = p.get("type");
		JSONArray list = new JSONArray();
		if ("mobile".equals(type)) {
			String[] accounts = String.valueOf(p.get("account")).split(";");
			String[] faces = String.valueOf(p.get("facePrice")).split(";");
			String[] items = String.valueOf(p.get("itemId")).split(";");
			for (int i = 0; i < accounts.length; i++) {
				String face = i < faces.length ? faces[i] : "";
				JSONObject carrier = carrierOf(accounts[i]);
				String price = carrier == null ? "" : carrier.getJSONObject("prices").optString(face);
				boolean valid = price.length() > 0 && i < items.length
						&& items[i].equals(carrier.getString("code") + "-" + face);
				list.put(valid ? newOrder(buyer, type, accounts[i], face, items[i], price,
						areaName(accounts[i], carrier) + "话费" + face + "元", "") : rejected(accounts[i], face));
			}
		} else if ("QQ".equals(type) || "GAME".equals(type)) {
			String account = p.get("account");
			String face = p.get("facePrice");
			JSONObject[] found = p.containsKey("itemId") && p.get("itemId").matches("\\d+")
					? findCard(type, null, null, null, Long.parseLong(p.get("itemId"))) : null;
			boolean valid = found != null && found[1].getString("name").equals(face) && account != null
					&& (!"QQ".equals(type) || account.matches("\\d{5,11}"))
					&& (found[0].optString("otherMsg").length() == 0 || p.containsKey("otherMsg"))
					&& validOptions(found[0], p);
			if (valid) {
				String sections = p.getOrDefault("firstSectionName", "") + " " + p.getOrDefault("secondSectionName", "");
				list.put(newOrder(buyer, type, account, face, p.get("itemId"),
						String.format("%.2f", price(found[0], found[1])),
						found[0].getString("name") + " " + face + "充值", sections.trim()));
			} else {
				list.put(rejected(account, face));
			}
		} else {
			return fail("fail", "未知的充值类型");
		}
		return ok(new JSONObject().put("orderList", list));
	}

	// a SKU and a zone/server are required where the card has them
	private static boolean validOptions(JSONObject card, Map<String, String> p) throws JSONException {
		JSONArray skus = card.optJSONArray("sku");
		if (skus != null && indexOf(skus, "skuId", p.get("skuId")) < 0) {
			return false;
		}
		JSONArray zones = card.optJSONArray("gameSectionDOs");
		if (zones == null) {
			return true;
		}
		int zone = indexOf(zones, "sectionId", p.get("firstSection"));
		if (zone < 0) {
			return false;
		}
		JSONArray servers = zones.getJSONObject(zone).getJSONArray("secondSectionBeans");
		return servers.length() == 0 || indexOf(servers, "sectionId", p.get("secondSection")) >= 0;
	}

	private static int indexOf(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private JSONObject newOrder(String buyer, String type, String account, String face, String itemId, String price,
			String title, String address) throws JSONException {
		seq++;
		String orderId = String.valueOf(100000 + seq);
		String payOrderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "1100" + (100000 + seq);
		orders.add(new JSONObject().put("tid", orderId).put("alipayNo", payOrderId).put("title", title)
				.put("price", price).put("numIid", itemId).put("status", "WAIT_BUYER_PAY")
				.put("buyerMessage", "充值账号:" + account + " ").put("receiverAddress", address)
				.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("buyerId", buyer).put("type", type).put("account", account).put("facePrice", face));
		return new JSONObject().put("result", 1).put("orderId", orderId).put("payOrderId", payOrderId)
				.put("facePrice", face).put("itemId", itemId).put("mobile", account).put("tbprice", price);
	}

	private static JSONObject rejected(String account, String face) throws JSONException {
		return new JSONObject().put("result", 0).put("mobile", account).put("facePrice", face);
	}

	// the web pay page lists the trades; paying is left to markPaid
	private String payPage(Map<String, String> p) {
		String ids = p.containsKey("trade_nos") ? p.get("trade_nos") : String.valueOf(p.get("alipay_trade_no"));
		StringBuilder html = new StringBuilder("<html><body><h3>支付宝付款（演示）</h3><ul>");
		for (String id : ids.split(",")) {
			for (JSONObject o : orders) {
				if (o.optString("alipayNo").equals(id)) {
					html.append("<li>").append(o.optString("title")).append(" ").append(o.optString("price"))
							.append("元 ").append(o.optString("status")).append("</li>");
				}
			}
		}
		return html.append("</ul><p>本页不会付款。</p></body></html>").toString();
	}

	// ---- statistics gateway

	private JSONObject gateway(String api, byte[] body) throws JSONException {
		if ("mtop.common.getTimestamp".equals(api)) {
			return mtop("SUCCESS::ok", new JSONObject().put("t", String.valueOf(System.currentTimeMillis())));
		} else if ("mtop.common.uploadResourceConfig".equals(api)) {
			Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
			String text = new String(body, StandardCharsets.ISO_8859_1);
			Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
			for (String part : text.split("--android_BOUNDARY")) {
				int split = part.indexOf("\r\n\r\n");
				Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
				if (m.find()) {
					String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
					parts.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
					if (m.group(3) != null) {
						parts.put(m.group(1) + ".filename", m.group(3).getBytes(StandardCharsets.UTF_8));
					}
				}
			}
			uploads.add(parts);
			return mtop("SUCCESS::ok", new JSONObject());
		}
		return mtop("FAIL_API_NOT_FOUND::unknown api", new JSONObject());
	}

	private static JSONObject mtop(String ret, JSONObject data) throws JSONException {
		return new JSONObject().put("ret", new JSONArray().put(ret)).put("data", data);
	}

	// ---- files

	// a plain square, its colour taken from the path so each image differs
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = path.hashCode() & 0xffffff | 0x404040;
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * The entry holds plain text rather than the binary manifest a real Android package carries,
	 * so this download only stands in for the upgrade and cannot be installed like the real file.
	 */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write("stand-in upgrade package".getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	private static JSONObject load(String name) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8));
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
