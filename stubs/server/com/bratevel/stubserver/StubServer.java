/*
 * Stand-in for the app's API server (public.reader.example, public.app.example, api.example, share.reader.example),
 * which can't be had here. Written with the JDK's com.sun.net.httpserver; the app keeps its hosts and reaches this
 * server through the JVM's HTTP proxy setting (http.proxyHost / http.proxyPort), so every request arrives with its full
 * URL and is routed on its path. Catalogue from stubs/server/data/catalogue.json; users, follows, comments and paid
 * items live in memory. Download URLs are DES-enciphered with the app's DES, files enciphered with AndroidCode.gs().
 * Purchases stay in force: a paid item downloads only after a test's own markPaid(id); card and VIP activation are
 * always refused; the https shop is not served.
 */
package com.bratevel.stubserver;

import com.android.dooland.AndroidCode;
import com.bratevel.phone.des.DES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
	private static final String HOST = "http://public.reader.example";
	private static final int PAGE = 3;
	private static final int MAG_ARTICLE_PAGE = 5; // a magazine's article list: its detail shows three and 更多 when there are more
	private static StubServer instance;

	private HttpServer server;
	private int port;
	private final JSONObject cat;
	private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> deletedOrders = new ConcurrentHashMap<>();
	private final List<JSONObject> comments = Collections.synchronizedList(new ArrayList<>());
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private int nextId = 9100;

	private StubServer() throws Exception {
		String dir = System.getProperty("stubserver.data", "stubs/server/data");
		cat = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8));
		for (JSONObject u : list(cat.getJSONArray("users"))) {
			users.put(u.getString("id"), u);
		}
		for (JSONObject c : list(cat.getJSONArray("comments"))) {
			comments.add(0, c);
		}
	}

	/** Starts the server once per JVM (again after stop()) and points the JVM's HTTP proxy at it. */
	public static synchronized StubServer start() {
		try {
			if (instance == null) {
				instance = new StubServer();
			}
			if (instance.server == null) {
				if (remote("ping") != null) { // already started by another class loader (a second Robolectric sandbox)
					instance.port = Integer.parseInt(System.getProperty("stubserver.port"));
					System.setProperty("http.proxyHost", "127.0.0.1");
					System.setProperty("http.proxyPort", String.valueOf(instance.port));
				} else {
					instance.bind();
				}
			}
			return instance;
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** A test's own purchase: the item's download is served from now on. */
	public static synchronized void markPaid(String id) {
		StubServer s = start();
		if (s.server != null) {
			s.paid.add(id);
		} else {
			remote("paid/" + id);
		}
	}

	/** Stops the server ("server gone"); the proxy setting stays, so the app's requests fail. */
	public static synchronized void stop() {
		if (instance != null && instance.server != null) {
			HttpServer s = instance.server;
			instance.server = null;
			s.stop(0);
		} else {
			remote("stop");
		}
	}

	private void bind() throws Exception {
		String old = System.getProperty("stubserver.port");
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", old == null ? 0 : Integer.parseInt(old)), 50);
		} catch (java.net.BindException e) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
		}
		port = server.getAddress().getPort();
		String token = UUID.randomUUID().toString();
		server.createContext("/", ex -> {
			try {
				handle(ex, token);
			} catch (Throwable t) {
				t.printStackTrace();
				try {
					ex.sendResponseHeaders(500, -1);
				} catch (Exception ignored) {
				}
			} finally {
				ex.close();
			}
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.setProperty("stubserver.port", String.valueOf(port));
		System.setProperty("stubserver.token", token);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Control call to a server started by another class loader; null when none answers. */
	private static String remote(String what) {
		String p = System.getProperty("stubserver.port");
		if (p == null) {
			return null;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + p + "/_stub/" + what + "?t="
					+ System.getProperty("stubserver.token")).openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(2000);
			return c.getResponseCode() == 200 ? "ok" : null;
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- routing

	private void handle(HttpExchange ex, String token) throws Exception {
		String path = ex.getRequestURI().getRawPath();
		if (path.startsWith("/_stub/")) {
			if (!("t=" + token).equals(ex.getRequestURI().getRawQuery())) {
				send(ex, 403, "text/plain", new byte[0]);
				return;
			}
			if (path.startsWith("/_stub/paid/")) {
				paid.add(path.substring(12));
			}
			send(ex, 200, "text/plain", "ok".getBytes());
			if (path.equals("/_stub/stop")) {
				HttpServer s = server;
				server = null;
				new Thread(() -> s.stop(0)).start();
			}
			return;
		}
		if (path.startsWith("/files/") || path.startsWith("/img/") || path.startsWith("/apk/")) {
			sendFile(ex, file(path));
			return;
		}
		String[] seg = path.replaceFirst("^/v1/", "").split("/");
		if (seg.length < 2) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		Map<String, String> arg = new HashMap<>();
		for (int i = 2; i + 1 < seg.length; i += 2) {
			arg.put(seg[i], URLDecoder.decode(seg[i + 1], "UTF-8"));
		}
		String route = seg[0] + "/" + seg[1];
		if (route.equals("Version/aboutus") || route.endsWith("Share")) {
			send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + (route.endsWith("Share") ? "分享" : "关于我们")
					+ "</h1><p>悦读：杂志与图书阅读</p></body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject body;
		try (InputStream in = ex.getRequestBody()) {
			String text = new String(readAll(in), StandardCharsets.UTF_8);
			body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
		}
		JSONObject account = body.optJSONObject("account");
		String self = account == null ? "" : account.optString("accountId");
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.replaceFirst("/page/\\d+/?$", "").replaceFirst("/$", "");
		int page = arg.containsKey("page") ? Integer.parseInt(arg.get("page")) : 1;
		JSONObject out = api(route, arg, body, self, base, page);
		send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject api(String route, Map<String, String> a, JSONObject body, String self, String base, int page) throws Exception {
		String id = a.get("id");
		switch (route) {
		case "Magazine/category":
			return ok(categories("magCategories"));
		case "Book/category":
			return ok(categories("bookCategories"));
		case "Magazine/lists":
		case "Book/lists": {
			boolean mag = route.startsWith("M");
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject o : list(cat.getJSONArray(mag ? "magazines" : "books"))) {
				if (o.getString("categoryId").equals(id)) {
					items.add(o);
				}
			}
			final String key = "newest".equals(a.get("type")) ? "pubDate" : mag ? "magazineId" : "bookId";
			items.sort((x, y) -> key.equals("pubDate") ? y.optString(key).compareTo(x.optString(key))
					: x.optString(key).compareTo(y.optString(key)));
			return paged(items, base, page);
		}
		case "Magazine/recommended": {
			JSONArray ad = new JSONArray().put(new JSONObject().put("type", 1).put("action", 1)
					.put("url", HOST + "/img/ad1.png").put("target", "http://www.reader.example"));
			boolean onsale = "onsale".equals(a.get("type"));
			if (a.containsKey("section")) { // a section's 更多: that section's own items, paged
				return paged(sectionItems(a.get("section"), onsale), base, page);
			}
			return ok(new JSONObject().put("ad", ad).put("section", new JSONArray().put(new JSONObject()
					.put("magazine", section("推荐杂志", "magazines", base, onsale))
					.put("book", section("推荐图书", "books", base, onsale)))));
		}
		case "Magazine/issue": {
			JSONObject m = find("magazines", "magazineId", id);
			if (m == null) {
				return fail("杂志不存在");
			}
			JSONObject d = isb(m).put("brandThumbnail", img("b" + m.getString("brandId"))).put("des", m.getString("des"))
					.put("nextIssuePubDate", "").put("online", 1).put("period", m.getString("period"))
					.put("press", m.getString("press")).put("price", m.getDouble("price")).put("purchased", purchased(m, id))
					.put("isFavorite", 0).put("isFollow", follows(self).contains(m.getString("brandId")) ? 1 : 0)
					.put("hasArt", articles(id).isEmpty() ? 0 : 1).put("hasArtFile", m.optBoolean("twPackage") ? 1 : 0);
			return ok(pay(d, m));
		}
		case "Book/issue": {
			JSONObject b = find("books", "bookId", id);
			if (b == null) {
				return fail("图书不存在");
			}
			JSONObject d = isb(b);
			for (String k : new String[] { "author", "authorDes", "bookDes", "ISBN", "press_name", "pressId" }) {
				d.put(k, b.getString(k));
			}
			d.put("catalog", "第一幕\n第二幕").put("online", 1).put("page", b.getInt("page")).put("pressDes", b.getString("press_name"))
					.put("pressThumbnail", img("p" + b.getString("pressId"))).put("price", b.getDouble("price"))
					.put("purchased", purchased(b, id)).put("isFavorite", 0);
			return ok(pay(d, b));
		}
		case "Magazine/download":
		case "Book/download": {
			boolean mag = route.startsWith("M");
			JSONObject o = find(mag ? "magazines" : "books", mag ? "magazineId" : "bookId", id);
			if (o == null) {
				return fail("文件不存在");
			}
			if (o.getDouble("price") > 0 && !paid.contains(id)) {
				return fail("请先购买");
			}
			String pdf = "/files/pdf/" + id + ".pdf";
			JSONObject art = new JSONObject().put("file", "").put("fileSize", 0);
			if (o.optBoolean("twPackage")) {
				String tw = "/files/tw/" + id + ".zip";
				art.put("file", DES.encryptDES(HOST + tw)).put("fileSize", file(tw).length);
			}
			return ok(new JSONObject().put("pdf", DES.encryptDES(HOST + pdf)).put("xflag", "").put("xtype", "")
					.put("fileSize", file(pdf).length).put("article", art));
		}
		case "Magazine/comment":
		case "Book/comment": {
			String type = route.startsWith("M") ? "mag" : "book";
			JSONArray data = new JSONArray();
			synchronized (comments) {
				for (JSONObject c : comments) {
					if (c.getString("type").equals(type) && c.getString("id").equals(id)) {
						data.put(new JSONObject(c.toString()).put("userIcon", img("u")));
					}
				}
			}
			return ok(data);
		}
		case "User/comment": {
			JSONObject u = users.get(id);
			if (u == null) {
				return fail("请先登录");
			}
			if (body.optString("content").trim().isEmpty()) {
				return fail("评论内容不能为空");
			}
			comments.add(0, new JSONObject().put("commentId", String.valueOf(nextId++)).put("type", body.optString("type"))
					.put("id", body.optString("id")).put("content", body.getString("content")).put("user", u.getString("username"))
					.put("commentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return ok(null);
		}
		case "Magazine/related":
		case "Book/related": {
			boolean mag = route.startsWith("M");
			JSONObject o = find(mag ? "magazines" : "books", mag ? "magazineId" : "bookId", id);
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject x : list(cat.getJSONArray(mag ? "magazines" : "books"))) {
				if (o != null && x != o && x.getString("categoryId").equals(o.getString("categoryId"))) {
					items.add(x);
				}
			}
			return paged(items, base, page);
		}
		case "Magazine/overdue": {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject x : list(cat.getJSONArray("magazines"))) {
				if (x.getString("brandId").equals(id)) {
					items.add(x);
				}
			}
			items.sort((x, y) -> y.optString("pubDate").compareTo(x.optString("pubDate")));
			return paged(items, base, page);
		}
		case "Magazine/search": {
			String key = a.get("key") == null ? "" : a.get("key").toLowerCase();
			JSONArray mags = new JSONArray(), books = new JSONArray();
			for (JSONObject m : list(cat.getJSONArray("magazines"))) {
				if (!key.isEmpty() && (m.getString("title") + m.getString("issue")).toLowerCase().contains(key)) {
					mags.put(isb(m));
				}
			}
			for (JSONObject b : list(cat.getJSONArray("books"))) {
				if (!key.isEmpty() && (b.getString("title") + b.getString("author")).toLowerCase().contains(key)) {
					books.put(isb(b));
				}
			}
			return ok(new JSONObject().put("mag", mags).put("book", books).put("nexturl", ""));
		}
		case "Article/lists": {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject x : list(cat.getJSONArray("articles"))) {
				if (id == null || x.getString("magazine").equals(id)) {
					items.add(art(x));
				}
			}
			return paged(items, base, page, id == null ? PAGE : MAG_ARTICLE_PAGE);
		}
		case "Article/read": {
			JSONObject x = find("articles", "articleId", id);
			return x == null ? fail("文章不存在") : ok(articleDetail(x));
		}
		case "Magazine/online": {
			JSONArray data = new JSONArray();
			for (int p = 1; p <= 2; p++) {
				data.put(new JSONObject().put("page", String.valueOf(p)).put("small_pic_url", img("p" + id + "_" + p)));
			}
			return ok(data);
		}
		case "User/register": {
			JSONObject acc = body.optJSONObject("account");
			String name = acc == null ? "" : acc.optString("username").trim();
			String pw = acc == null ? "" : plain(acc.optString("password"));
			if (name.isEmpty() || pw.isEmpty()) {
				return fail("用户名和密码不能为空");
			}
			synchronized (users) {
				if (user(name) != null) {
					return fail("该用户名已被注册");
				}
				JSONObject u = new JSONObject().put("id", String.valueOf(nextId++)).put("username", name).put("password", pw);
				users.put(u.getString("id"), u);
				return ok(new JSONObject().put("account", account(u)));
			}
		}
		case "User/login": {
			JSONObject acc = body.optJSONObject("account");
			JSONObject u = acc == null ? null : user(acc.optString("username"));
			if (u == null || !u.getString("password").equals(acc.optString("password"))) {
				return fail("用户名或密码错误");
			}
			return ok(new JSONObject().put("account", account(u)));
		}
		case "User/profile": {
			JSONObject u = users.get(id);
			return u == null ? fail("用户不存在") : ok(account(u));
		}
		case "User/follow": {
			if (body.has("brandId")) {
				if (!users.containsKey(id)) {
					return fail("请先登录");
				}
				if (body.optInt("handle") == 1) {
					follows(id).add(body.getString("brandId"));
				} else {
					follows(id).remove(body.getString("brandId"));
				}
				return ok(null);
			}
			List<JSONObject> brands = new ArrayList<>();
			for (String brand : new java.util.TreeSet<>(follows(id))) {
				JSONArray issues = new JSONArray();
				String name = "";
				for (JSONObject m : list(cat.getJSONArray("magazines"))) {
					if (m.getString("brandId").equals(brand)) {
						issues.put(isb(m));
						name = m.getString("brandName");
					}
				}
				brands.add(new JSONObject().put("brandId", brand).put("brandName", name).put("brandThumbnail", img("b" + brand))
						.put("hasNew", 1).put("issue", issues));
			}
			return paged(brands, base, page);
		}
		case "User/bookshelf": {
			List<JSONObject> items = new ArrayList<>();
			for (String k : new String[] { "magazines", "books" }) {
				for (JSONObject o : list(cat.getJSONArray(k))) {
					if (paid.contains(o.optString(k.equals("books") ? "bookId" : "magazineId"))) {
						items.add(isb(o).put("issueType", k.equals("books") ? "book" : "mag")); // the person tab's lists say "mag"
					}
				}
			}
			return paged(items, base, page);
		}
		case "User/order": {
			List<JSONObject> orders = new ArrayList<>();
			boolean payed = "1".equals(a.get("pay"));
			for (JSONObject o : list(cat.getJSONArray("orders"))) {
				JSONArray items = o.getJSONArray("items");
				boolean done = true;
				JSONArray detail = new JSONArray();
				for (int i = 0; i < items.length(); i++) {
					done &= paid.contains(items.getString(i));
					JSONObject it = find("magazines", "magazineId", items.getString(i));
					detail.put(isb(it != null ? it : find("books", "bookId", items.getString(i))).put("orderContent", "单期购买")
							.put("issueType", it != null ? "mag" : "book"));
				}
				if (done == payed && !deletedOrders.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).contains(o.getString("id"))) {
					orders.add(new JSONObject().put("id", o.getString("id")).put("date", o.getString("date")).put("status", done ? 1 : 0)
							.put("price", o.getDouble("price")).put("orderType", o.getInt("orderType")).put("orderDetail", detail));
				}
			}
			return paged(orders, base, page);
		}
		case "User/delorder":
			deletedOrders.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(plain(body.optString("orderId")));
			return ok(null);
		case "User/recharge":
			return ok(new JSONObject().put("list", new JSONArray())).put("nexturl", "");
		case "User/fav":
			return body.has("handle") ? ok(null) : paged(new ArrayList<>(), base, page);
		case "User/vip":
			return fail("激活码或密码无效");
		case "User/buymagbycard":
		case "User/buybookbycard":
			return fail("卡号或密码无效");
		case "Version/update": {
			JSONObject v = cat.getJSONObject("version");
			return ok(new JSONObject(v.toString()));
		}
		default:
			return fail("未知接口 " + route);
		}
	}

	// ---------------------------------------------------------------- shapes

	private static JSONObject ok(Object data) throws Exception {
		JSONObject o = new JSONObject().put("status", 1).put("error", "");
		return data == null ? o : o.put("data", data);
	}

	private static JSONObject fail(String error) throws Exception {
		return new JSONObject().put("status", 0).put("error", error);
	}

	private JSONObject paged(List<JSONObject> items, String base, int page) throws Exception {
		return paged(items, base, page, PAGE);
	}

	private JSONObject paged(List<JSONObject> items, String base, int page, int size) throws Exception {
		JSONArray data = new JSONArray();
		int from = (page - 1) * size;
		for (int i = from; i < Math.min(items.size(), from + size); i++) {
			JSONObject o = items.get(i);
			data.put(o.has("categoryId") ? isb(o) : o);
		}
		return ok(data).put("nextUrl", items.size() > from + size ? base + "/page/" + (page + 1) : "");
	}

	private JSONArray categories(String key) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject c : list(cat.getJSONArray(key))) {
			out.put(new JSONObject(c.toString()).put("thumbnail", img("c" + c.getString("categoryId"))));
		}
		return out;
	}

	/** A recommended section; its moreUrl pages the same items (base: this section's recommended URL). */
	private JSONObject section(String name, String kind, String base, boolean onsale) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject o : sectionItems(kind, onsale)) {
			items.put(isb(o));
		}
		return new JSONObject().put("name", name).put("moreUrl", base + "/section/" + kind).put("list", items);
	}

	/** A section's items: every magazine or book, on the 促销 tab only the priced ones. */
	private List<JSONObject> sectionItems(String kind, boolean onsale) throws Exception {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject o : list(cat.getJSONArray(kind))) {
			if (!onsale || o.getDouble("price") > 0) {
				items.add(o);
			}
		}
		return items;
	}

	/** A list item (InfoEntrySubBean) of a magazine or a book. */
	private static JSONObject isb(JSONObject o) throws Exception {
		boolean mag = o.has("magazineId");
		String id = mag ? o.getString("magazineId") : o.getString("bookId");
		JSONObject d = new JSONObject().put("issueType", mag ? "magazine" : "book").put("title", o.getString("title"))
				.put("thumbnail", img((mag ? "m" : "k") + id)).put("thumbnail_small", img((mag ? "m" : "k") + id + "s"))
				.put("pubDate", o.getString("pubDate")).put("price", o.get("price"));
		if (mag) {
			d.put("magazineId", id).put("brandId", o.getString("brandId")).put("issue", o.getString("issue"));
		} else {
			d.put("bookId", id).put("press_id", o.getString("pressId")).put("author", o.getString("author"));
		}
		return d;
	}

	private JSONObject pay(JSONObject d, JSONObject o) throws Exception {
		JSONObject payments = new JSONObject(), cards = new JSONObject();
		if (o.getDouble("price") > 0) {
			payments.put("single", new JSONObject().put("price", o.getDouble("price")).put("title", "单期购买"));
			cards.put("readcard", new JSONObject().put("title", "阅读卡兑换").put("title2", "输入阅读卡密码兑换本期"));
		}
		return d.put("payments", payments).put("cardinfos", cards);
	}

	private String purchased(JSONObject o, String id) throws Exception {
		return paid.contains(id) ? "1" : "0";
	}

	private JSONObject account(JSONObject u) throws Exception {
		JSONObject a = new JSONObject().put("id", u.getString("id")).put("username", u.getString("username"))
				.put("accountBalance", 0.0).put("approved", 1).put("vipDes", "普通会员").put("vipStatus", 0);
		JSONObject e = find("enterprises", "id", u.optString("enterprise"));
		return e == null ? a : a.put("enterprise", e);
	}

	private JSONObject user(String name) throws Exception {
		for (JSONObject u : users.values()) {
			if (u.getString("username").equals(name)) {
				return u;
			}
		}
		return null;
	}

	private Set<String> follows(String userId) {
		return follows.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
	}

	private List<JSONObject> articles(String magId) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : list(cat.getJSONArray("articles"))) {
			if (x.getString("magazine").equals(magId)) {
				out.add(x);
			}
		}
		return out;
	}

	/** Article list item; it also carries the fields of a ListItemSubBean (the offline index.json is read as both). */
	private JSONObject art(JSONObject x) throws Exception {
		JSONObject m = find("magazines", "magazineId", x.getString("magazine"));
		String id = x.getString("articleId");
		return new JSONObject().put("articleId", id).put("aId", id).put("magazine", x.getString("magazine"))
				.put("magazineId", x.getString("magazine")).put("title", x.getString("title")).put("des", x.getString("des"))
				.put("summary", x.getString("des")).put("thumbnail", img("a" + id)).put("thumbnail_small", img("a" + id + "s"))
				.put("pubDate", x.getString("pubDate")).put("magTitle", m.getString("title")).put("type", 1).put("commentCount", 0)
				.put("media", new JSONArray().put(new JSONObject().put("type", 1).put("id", id).put("url", img("a" + id))
						.put("mUrl", img("a" + id + "s")).put("w", 120).put("h", 160)));
	}

	private JSONObject articleDetail(JSONObject x) throws Exception {
		JSONObject m = find("magazines", "magazineId", x.getString("magazine"));
		String id = x.getString("articleId");
		JSONObject d = art(x).put("content", x.getString("content") + "<p><img src=\"" + img("c" + id + "s") + "\"/></p>")
				.put("date", x.getString("pubDate"))
				.put("magIssue", m.getString("issue")).put("magThumbnail", img("m" + m.getString("magazineId")))
				.put("rawUrl", HOST + "/v1/Article/read/id/" + x.getString("articleId") + "/type/html").put("source", m.getString("title"))
				.put("sourceUrl", "").put("start", "").put("end", "").put("forbiddenComment", 0).put("forbiddenShare", 0);
		JSONArray related = new JSONArray();
		for (JSONObject o : articles(x.getString("magazine"))) {
			if (o != x) {
				related.put(art(o).put("type", 7));
			}
		}
		d.getJSONArray("media").put(new JSONObject().put("type", 1).put("id", "c" + id).put("url", img("c" + id))
				.put("mUrl", img("c" + id + "s")).put("w", 120).put("h", 160)); // the picture in the text
		return d.put("related", related).put("recommend", new JSONArray());
	}

	private JSONObject find(String kind, String key, String id) throws Exception {
		for (JSONObject o : list(cat.getJSONArray(kind))) {
			if (o.getString(key).equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		return out;
	}

	private static String img(String name) {
		return HOST + "/img/" + name + ".png";
	}

	/** The register form sends the password DES-enciphered, other forms plain. */
	private static String plain(String s) {
		try {
			String p = DES.decryptDES(s);
			return p == null || p.isEmpty() ? s : p;
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- files

	private byte[] file(String path) throws Exception {
		byte[] b = files.get(path);
		if (b == null) {
			String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
			if (path.startsWith("/files/pdf/")) {
				b = enciphered(pdf(name));
			} else if (path.startsWith("/files/tw/")) {
				b = enciphered(twZip(name));
			} else if (path.startsWith("/img/")) {
				b = png(name, 120, 160);
			} else {
				b = zip(Collections.singletonMap("AndroidManifest.xml", "<manifest package=\"com.bratevel.mobileforxiju.reader\"/>"
						.getBytes(StandardCharsets.UTF_8)));
			}
			files.put(path, b);
		}
		return b;
	}

	private static byte[] enciphered(byte[] plain) throws Exception {
		File tmp = File.createTempFile("stub", ".bin");
		try {
			Files.write(tmp.toPath(), plain);
			AndroidCode code = AndroidCode.getInstance();
			code.op(tmp.getPath(), code.gs());
			return Files.readAllBytes(tmp.toPath());
		} finally {
			tmp.delete();
		}
	}

	/** A two-page PDF of the item, each page with a noise picture (~100 KB a page, so a download takes a moment). */
	private static byte[] pdf(String id) throws Exception {
		try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Random r = new Random(id.hashCode());
			for (int p = 1; p <= 2; p++) {
				PDPage page = new PDPage(PDRectangle.A5);
				doc.addPage(page);
				BufferedImage noise = new BufferedImage(180, 180, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < 180; y++) {
					for (int x = 0; x < 180; x++) {
						noise.setRGB(x, y, r.nextInt(0x1000000));
					}
				}
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 20);
					cs.newLineAtOffset(40, 520);
					cs.showText("Issue " + id + " - page " + p);
					cs.endText();
					cs.drawImage(LosslessFactory.createFromImage(doc, noise), 60, 150, 300, 300);
				}
			}
			doc.save(out);
			return out.toByteArray();
		}
	}

	/** The picture-text package of a magazine: index.json, one <articleId>.json per article, pictures named md5(url). */
	private byte[] twZip(String magId) throws Exception {
		Map<String, byte[]> entries = new java.util.LinkedHashMap<>();
		JSONArray index = new JSONArray();
		for (JSONObject x : articles(magId)) {
			JSONObject detail = articleDetail(x);
			index.put(art(x));
			entries.put(x.getString("articleId") + ".json", ok(detail).toString().getBytes(StandardCharsets.UTF_8));
			JSONArray media = detail.getJSONArray("media");
			for (int i = 0; i < media.length(); i++) {
				for (String k : new String[] { "url", "mUrl" }) {
					String url = media.getJSONObject(i).getString(k);
					entries.put(md5(url), file(url.substring(HOST.length())));
				}
			}
		}
		entries.put("index.json", ok(index).toString().getBytes(StandardCharsets.UTF_8));
		return zip(entries);
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] zip(Map<String, byte[]> entries) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				z.putNextEntry(new ZipEntry(e.getKey()));
				z.write(e.getValue());
				z.closeEntry();
			}
		}
		return out.toByteArray();
	}

	private static byte[] png(String name, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillRect(w / 8, h / 8, w * 3 / 4, h / 6);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Serves a file; "Range: bytes=N-" gets 206 with the rest. Sent in small slices so a download can be paused. */
	private static void sendFile(HttpExchange ex, byte[] data) throws Exception {
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.trim().startsWith("bytes=")) {
			String n = range.trim().substring(6);
			from = Integer.parseInt(n.substring(0, n.indexOf('-')).trim());
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if (range != null && from >= data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		ex.sendResponseHeaders(range != null ? 206 : 200, data.length - from);
		try (OutputStream os = ex.getResponseBody()) {
			for (int i = from; i < data.length; i += 8192) {
				os.write(data, i, Math.min(8192, data.length - i));
				os.flush();
				Thread.sleep(15);
			}
		} catch (java.io.IOException closedByClient) {
			// paused
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
