// Replaces the app's own HTTP server (the base address FendatroServiceUrl.URL_FENDATRO with the paths of
// FendatroBaseUrl and the guide's FendatroUrl), which can't be had: a small server on a loopback port
// with its data in memory (StubStore). It reads the requests that FendatroBaseParams and the guide's
// FendatroParams build (form posts and paths with "/id/..." parts, as HttpManager sends them) and answers
// in the envelope the app's parsers read: {"code":1000,"error":"","path":...,"result":...}, where any
// code other than 1000 is an error with its text. Every answer is computed from the request and the
// stored data: accounts with salted password hashes and tokens, SMS codes it issues itself, guides and
// their services, prices, calendar, albums, orders that tourists book and pay on the same server,
// comments, complaints, notes, recommendations, wallets, notices and the app's own version.
//
// Start it with FendatroStubServer.start(), which binds 127.0.0.1 on a free port and returns the base
// address; point the app at it with FendatroServiceUrl.URL_FENDATRO = that address (after the app's
// onCreate, which resets the field). There is no phone and no back office, so a test reads the SMS code
// with lastSmsCode(phone) and approves a registered account as a guide with approveGuide(phone, area).
// It also stands in for the picture and file hosts: set the JVM's http.proxyHost/http.proxyPort to it
// and their addresses get the files the cloud store stand-in keeps.
package com.fendatro.stubserver;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.LocalMediaService;
import com.fendatro.stubserver.StubStore.Rec;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FendatroStubServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** An unpaid order waits this long for payment, a paid one this long for the guide. */
	static final long PAY_WINDOW = 3600L, CONFIRM_WINDOW = 24L * 3600;

	private static HttpServer server;
	private static ExecutorService executor;
	private static String baseUrl;
	private static StubStore S = newStore();

	// ============================================================ control (tests, start command)

	/** Starts the server on 127.0.0.1 and a free port, if not running, and returns its base address. */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException("stub server could not bind a loopback port", e);
			}
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "fendatro-stub-server");
					t.setDaemon(true);
					return t;
				}
			});
			server.setExecutor(executor);
			server.start();
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return baseUrl;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
			baseUrl = null;
		}
	}

	/** The base address while running, else null. */
	public static synchronized String getBaseUrl() {
		return baseUrl;
	}

	/** Forgets all data (accounts, orders, ...) and starts again from the seed. */
	public static void reset() {
		StubStore fresh = newStore();
		synchronized (FendatroStubServer.class) {
			S = fresh;
		}
	}

	/** The last SMS code issued for the phone (as the app sends it, e.g. "8613800000000"), or null. */
	public static String lastSmsCode(String phone) {
		StubStore s = store();
		synchronized (s) {
			Rec sms = s.smsCodes.get(phone);
			return sms == null ? null : sms.str("code");
		}
	}

	/**
	 * Approves the account of this phone as a guide in the area (the platform's review of an
	 * application, done outside the app): it gets the area, a guide profile, a service (open), the
	 * three fixed albums (my photos, with tourists, my car) and a wallet. Returns the user id.
	 */
	public static String approveGuide(String phone, String areaId) {
		StubStore s = store();
		synchronized (s) {
			Rec u = s.userByPhone(phone);
			Rec area = s.area(areaId);
			if (u == null || area == null) {
				throw new IllegalArgumentException("unknown phone or area: " + phone + ", " + areaId);
			}
			String uid = u.str("user_id");
			long now = s.now();
			u.put("user_area", areaId);
			if (!s.guides.containsKey(uid)) {
				Rec g = new Rec().with("user_id", uid);
				for (String k : new String[] { "gd_birthday", "gd_country", "gd_city", "gd_stay", "gd_job", "gd_home",
						"gd_edu", "gd_school", "gd_major", "gd_length", "gd_experience", "gd_part", "gd_local",
						"gd_language", "gd_voice", "gd_car", "gd_note", "gd_accept", "gd_refuse", "gd_vedio",
						"gd_certify" }) {
					g.put(k, "");
				}
				g.put("gd_type", "1");
				g.put("gd_utime", String.valueOf(now));
				s.guides.put(uid, g);
				s.services.put(uid, new Rec().with("ser_id", s.newId()).with("user_id", uid).with("area_id", areaId)
						.with("ser_title", "").with("ser_face", "").with("ser_avatar", "").with("ser_type", "1")
						.with("ser_note", "").with("ser_tpn", 1).with("ser_tpc", 0).with("ser_ppn", 0).with("ser_ppc", 0)
						.with("ser_nmin", 1).with("ser_nmax", 6).with("ser_cmin", 1).with("ser_cmax", 4).with("ser_car", 0)
						.with("ser_refund", 2).with("ser_status", 1).with("ser_sort", 0).with("ser_ctime", String.valueOf(now))
						.with("ser_utime", String.valueOf(now)));
				s.prices.put(uid + "-1", new Rec().with("pc_type", 1).with("pc_add", 0).with("pc_status", 1));
				String[][] fixed = { { "1", "我的照片" }, { "2", "我和游客" }, { "4", "我的车" } };
				for (String[] a : fixed) {
					newAlbum(s, uid, a[1], "", Integer.parseInt(a[0]));
				}
				s.wallet(uid, "CNY");
			} else {
				s.services.get(uid).put("area_id", areaId);
			}
			return uid;
		}
	}

	/** Applies the guide's changes under review (note and reception rules); returns how many. */
	public static int approveModifications(String userId) {
		StubStore s = store();
		synchronized (s) {
			int n = 0;
			for (Rec m : s.modifies.where("user_id", userId)) {
				Rec target = "services".equals(m.str("mdf_table")) ? s.services.get(userId) : s.guides.get(userId);
				if (target != null) {
					target.put(m.str("mdf_field"), m.str("mdf_new"));
					n++;
				}
				s.modifies.remove(m.str("mdf_id"));
			}
			return n;
		}
	}

	/** The platform's review of the user's real-name application: verified (2) or rejected (0). */
	public static void reviewPassport(String userId, boolean passed) {
		StubStore s = store();
		synchronized (s) {
			Rec pa = s.passports.get(userId);
			if (pa == null) {
				throw new IllegalArgumentException("no application of " + userId);
			}
			pa.put("pa_status", passed ? 2 : 0);
		}
	}

	/** Adds a block to a guide's self-introduction (type 1 picture name, 2 text, 3 title); returns its id. */
	public static String addServiceContent(String userId, int noteType, String content) {
		StubStore s = store();
		synchronized (s) {
			Rec c = new Rec().with("note_id", s.newId()).with("note_byid", userId).with("note_type", noteType)
					.with("note_content", content).with("note_color", "").with("note_attr", "").with("note_mode", "")
					.with("note_sort", s.serviceContents.where("note_byid", userId).size() + 1);
			s.serviceContents.put(c.str("note_id"), c);
			return c.str("note_id");
		}
	}

	/** Gives a guide a target (a tag such as a language or a channel, set by the platform); returns its id. */
	public static String addTarget(String userId, String tgId, String tgName) {
		StubStore s = store();
		synchronized (s) {
			Rec t = new Rec().with("tgi_id", s.newId()).with("tg_id", tgId).with("tg_name", tgName).with("tg_byid", userId);
			s.targets.put(t.str("tgi_id"), t);
			return t.str("tgi_id");
		}
	}

	/** Publishes a content item in a channel (the app reads its fields by name); returns its id. */
	public static String addContent(String cnId, String title, String summary, Map<String, String> fields) {
		return addContent(cnId, null, title, summary, fields);
	}

	/**
	 * Publishes a content item under the id the back office gave it (the app looks some items up by
	 * their fixed ids, e.g. the cost explanation); a null id gets a new one. Returns the id.
	 */
	public static String addContent(String cnId, String ctId, String title, String summary, Map<String, String> fields) {
		StubStore s = store();
		synchronized (s) {
			long now = s.now();
			List<Rec> items = new ArrayList<Rec>();
			if (fields != null) {
				for (Map.Entry<String, String> e : fields.entrySet()) {
					items.add(new Rec().with("field", e.getKey()).with("value", e.getValue()));
				}
			}
			Rec c = new Rec().with("ct_id", ctId == null ? s.newId() : ctId).with("cn_id", cnId).with("ct_title", title)
					.with("ct_summary", summary).with("ct_file", "").with("ct_ctime", now).with("ct_utime", now)
					.with("ct_status", 1).with("file_content", items);
			s.contents.put(c.str("ct_id"), c);
			return c.str("ct_id");
		}
	}

	/**
	 * Publishes a build of an app ("android-guide", "android") on the version endpoint, as the
	 * platform does when it releases one: version code and name, what changed, where it is and its
	 * size.
	 */
	public static void publishVersion(String device, int versionCode, String versionName, String updateLog,
			String appPath, long fileSize) {
		StubStore s = store();
		synchronized (s) {
			s.versions.put(device, new Rec().with("versioncode", versionCode).with("versionname", versionName)
					.with("updatelog", updateLog).with("filesize", fileSize).with("apppath", appPath)
					.with("forceupdate", false));
		}
	}

	private static StubStore newStore() {
		StubStore s = new StubStore();
		s.seed();
		s.versions.put("android-guide", new Rec().with("versioncode", com.fendatro.guide.BuildConfig.VERSION_CODE)
				.with("versionname", com.fendatro.guide.BuildConfig.VERSION_NAME).with("updatelog", "")
				.with("filesize", 0).with("apppath", "").with("forceupdate", false));
		return s;
	}

	private static synchronized StubStore store() {
		return S;
	}

	// ============================================================ HTTP

	/** An answer that is an error: a code other than 1000 and its text. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A request: the route ("/group/action"), and its params from the path, the query and the form. */
	static class Req {
		final String path;
		final String route;
		final Map<String, String> p = new HashMap<String, String>();

		Req(String path, String query, String body) {
			this.path = path;
			List<String> segs = new ArrayList<String>();
			for (String seg : path.split("/")) {
				if (!seg.isEmpty()) {
					segs.add(decode(seg));
				}
			}
			route = segs.size() >= 2 ? "/" + segs.get(0) + "/" + segs.get(1) : "/" + (segs.isEmpty() ? "" : segs.get(0));
			// "/contract/check/id/abc" carries id=abc; "/service/getPrice/ser_id/u/area_id/a" two pairs
			for (int i = 2; i + 1 < segs.size(); i += 2) {
				p.put(segs.get(i), segs.get(i + 1));
			}
			form(query);
			form(body);
		}

		private void form(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
				} else if (!pair.isEmpty()) {
					p.put(decode(pair), "");
				}
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}

		String s(String key) {
			return p.get(key);
		}

		boolean empty(String key) {
			String v = p.get(key);
			return v == null || v.trim().isEmpty();
		}

		String need(String key, String message) {
			if (empty(key)) {
				throw new Fail(1006, message);
			}
			return p.get(key).trim();
		}

		int i(String key, int def) {
			if (empty(key)) {
				return def;
			}
			try {
				return Integer.parseInt(p.get(key).trim());
			} catch (NumberFormatException e) {
				throw new Fail(1006, "参数格式错误：" + key);
			}
		}

		double d(String key) {
			try {
				return Double.parseDouble(need(key, "缺少参数：" + key));
			} catch (NumberFormatException e) {
				throw new Fail(1006, "参数格式错误：" + key);
			}
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getHost() != null) {
			serveStoredFile(ex);
			return;
		}
		int status = 200;
		Rec answer;
		Req r = null;
		try {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.toLowerCase(Locale.US).startsWith("multipart/")) {
				body = multipartFields(body, ctype);
			}
			r = new Req(ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), body);
			StubStore s = store();
			synchronized (s) {
				answer = dispatch(s, r);
			}
			if (answer == null) {
				status = 404;
				answer = error(1003, "接口不存在");
			}
		} catch (Fail f) {
			answer = error(f.code, f.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			answer = error(1001, "服务器错误：" + e);
		}
		Rec out = new Rec().with("code", answer.remove("code")).with("error", answer.remove("error"))
				.with("path", r == null ? "" : r.path);
		out.putAll(answer);
		byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	/**
	 * Replaces the picture and file hosts the app's addresses name (FendatroBaseUrl.getPicUrl,
	 * FendatroFileUrl): reached as this server's HTTP proxy (the JVM's http.proxyHost), a GET for a full
	 * address on another host gets the file of the cloud store stand-in that the address names, its
	 * "@..." image parameters dropped; 404 when there is none. The store's folder is the one the app's
	 * AlibabaSDK.asyncInit chose (fendatro.cloud.dir, else the app's files/cloud).
	 */
	private static void serveStoredFile(HttpExchange ex) throws IOException {
		LocalMediaService media = AlibabaSDK.getService(LocalMediaService.class);
		File file = media == null || !"GET".equals(ex.getRequestMethod()) ? null
				: LocalMediaService.findStored(media.getRoot(), ex.getRequestURI().toString());
		if (file == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		String type = URLConnection.guessContentTypeFromName(file.getName());
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The text fields of a multipart form, as a form-encoded string (file parts are not kept). */
	private static String multipartFields(String body, String ctype) throws UnsupportedEncodingException {
		int b = ctype.indexOf("boundary=");
		if (b < 0) {
			return "";
		}
		String boundary = "--" + ctype.substring(b + 9).replace("\"", "").trim();
		StringBuilder form = new StringBuilder();
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head || part.substring(0, head).contains("filename=")) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			form.append(form.length() > 0 ? "&" : "").append(java.net.URLEncoder.encode(key, "UTF-8")).append('=')
					.append(java.net.URLEncoder.encode(value, "UTF-8"));
		}
		return form.toString();
	}

	static Rec ok(Object result) {
		return new Rec().with("code", 1000).with("error", "").with("result", result);
	}

	static Rec error(int code, String message) {
		return new Rec().with("code", code).with("error", message);
	}

	/** A page of a list as the app's list beans read it: {count: all, result: [offset, offset+limit)}. */
	static Rec page(List<Rec> all, Req r) {
		int offset = Math.max(0, r.i("offset", 0));
		long limit = Math.max(0, r.i("limit", all.size()));
		int from = Math.min(offset, all.size());
		int to = (int) Math.min(all.size(), from + limit);
		return new Rec().with("count", all.size()).with("result", new ArrayList<Rec>(all.subList(from, to)));
	}

	// ============================================================ dispatch

	/** The answer for a request, or null when no endpoint has that route. */
	static Rec dispatch(StubStore s, Req r) {
		switch (r.route) {
		// ---------------------------------------------------- accounts
		case "/message/sendCode":
			return sendCode(s, r);
		case "/message/checkCode":
			return checkCode(s, r);
		case "/users/register":
			return register(s, r);
		case "/users/login":
			return login(s, r);
		case "/users/logout": {
			Rec u = s.users.get(r.need("user_id", "缺少用户ID"));
			if (u == null) {
				throw new Fail(1003, "用户不存在");
			}
			s.dropTokens(u.str("user_id"));
			return ok(null);
		}
		case "/users/renew": {
			Rec u = me(s, r);
			// the renewed token stays valid for requests already under way, until the next login, logout or renewal
			s.tokens.remove(u.str("_renewed"));
			u.put("_renewed", r.s("token"));
			return loginAnswer(s, u);
		}
		case "/users/checkToken":
			me(s, r);
			return ok(null);
		case "/users/changePassword":
			return changePassword(s, r);
		case "/users/resetPasswordByPhone":
			return resetPassword(s, r);
		case "/users/openLogin":
			return openLogin(s, r);
		case "/users/openRegister":
			return openRegister(s, r);
		case "/users/lockUser": {
			Rec u = me(s, r);
			u.put("user_status", 2);
			s.dropTokens(u.str("user_id"));
			return ok(null);
		}
		case "/im/registerIm":
		case "/im/updateIm": {
			Rec u = me(s, r);
			return ok(null).with("im_pwd", u.str("_im_pwd"));
		}
		// ---------------------------------------------------- users
		case "/users/getUser":
			return getUser(s, r);
		case "/users/getChatInfo": {
			List<Rec> list = new ArrayList<Rec>();
			for (String id : r.need("users_id", "缺少用户ID").split(",")) {
				Rec u = s.users.get(id.trim());
				if (u != null) {
					list.add(u.pick("user_id", "user_name", "user_area", "user_avatar"));
				}
			}
			return ok(list);
		}
		case "/users/getContact":
			return getContact(s, r);
		case "/users/setName":
			return setUserField(s, r, "user_name", true);
		case "/users/setAvatar":
			return setUserField(s, r, "user_avatar", true);
		case "/users/setCertify":
			return setUserField(s, r, "user_certify", true);
		case "/users/setNote":
			return setUserField(s, r, "user_note", false);
		case "/users/setQQ":
			return setUserField(s, r, "user_qq", false);
		case "/users/setWechat":
			return setUserField(s, r, "user_wechat", false);
		case "/users/updateUserInfo": {
			Rec u = me(s, r);
			if (!r.empty("user_email") && !r.s("user_email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw new Fail(1006, "邮箱格式不正确");
			}
			for (String k : new String[] { "user_bkphone", "user_email", "user_qq", "user_wechat" }) {
				if (r.s(k) != null) {
					u.put(k, r.s(k).trim());
				}
			}
			u.put("user_utime", s.now());
			return ok(null);
		}
		// ---------------------------------------------------- guide profile
		case "/guide/getGuide": {
			Rec u = me(s, r);
			Rec g = s.guides.get(u.str("user_id"));
			if (g == null) {
				throw new Fail(1005, "您还不是丸子，请先申请成为丸子");
			}
			return ok(g.pub());
		}
		case "/guide/updateGuide":
			return updateGuide(s, r);
		case "/guide/setCertify":
			return setGuideField(s, r, "gd_certify");
		case "/guide/setVoice":
			return setGuideField(s, r, "gd_voice");
		case "/guide/setNote":
			return modify(s, guide(s, r), "services", "ser_note", r.s("ser_note"));
		case "/guide/setAccept":
			return modify(s, guide(s, r), "guides", "gd_accept", r.s("gd_accept"));
		case "/guide/setRefuse":
			return modify(s, guide(s, r), "guides", "gd_refuse", r.s("gd_refuse"));
		case "/modify/getList": {
			Rec u = me(s, r);
			return ok(page(pubs(s.modifies.where("user_id", u.str("user_id"))), r));
		}
		case "/passport/register":
			return passportRegister(s, r);
		case "/passport/getPassport": {
			String uid = r.need("id", "缺少用户ID");
			Rec pa = s.passports.get(uid);
			if (pa == null) {
				if (s.users.get(uid) == null) {
					throw new Fail(1003, "用户不存在");
				}
				// no application yet: the passport of the user, not verified (-1)
				return ok(new Rec().with("user_id", uid).with("pa_id", "").with("pa_name", "").with("pa_phone", "")
						.with("pa_pid", "").with("pa_photo", "").with("pa_pphoto", "").with("pa_time", 0).with("pa_status", -1));
			}
			return ok(pa.pub());
		}
		// ---------------------------------------------------- services and prices
		case "/service/getService":
		case "/service/getServiceByUser":
		case "/service/getInfo":
			return ok(serviceDetail(s, r.need("id", "缺少丸子ID")));
		case "/service/getItems": {
			String uid = guideId(s, r, "id");
			List<Rec> items = serviceContents(s, uid);
			if (items.isEmpty()) {
				throw new Fail(1005, "暂无自我介绍");
			}
			return ok(page(items, r));
		}
		case "/service/setStatus":
			return setServiceInt(s, r, "ser_status", 1, 2);
		case "/service/setFace":
			return setServiceText(s, r, "ser_face");
		case "/service/setAvatar":
			return setServiceText(s, r, "ser_avatar");
		case "/service/setCar":
			return setServiceInt(s, r, "ser_car", 0, 3);
		case "/service/setPickNormal":
			return setServiceInt(s, r, "ser_ppn", 0, 1);
		case "/service/setPickCar":
			return setServiceInt(s, r, "ser_ppc", 0, 1);
		case "/service/setPriceNormal":
			return setServiceInt(s, r, "ser_tpn", 0, 1);
		case "/service/setPriceCar":
			return setServiceInt(s, r, "ser_tpc", 0, 1);
		case "/service/setMinNormal":
			return setServiceCount(s, r, "ser_nmin", "ser_nmin", "ser_nmax");
		case "/service/setMaxNormal":
			return setServiceCount(s, r, "ser_nmax", "ser_nmin", "ser_nmax");
		case "/service/setMinCar":
			return setServiceCount(s, r, "ser_cmin", "ser_cmin", "ser_cmax");
		case "/service/setMaxCar":
			return setServiceCount(s, r, "ser_cmax", "ser_cmin", "ser_cmax");
		case "/service/setRefund":
			return setServiceInt(s, r, "ser_refund", 1, 3);
		case "/service/getPrice": {
			String uid = guideId(s, r, "ser_id");
			String areaId = s.area(r.s("area_id")) == null ? s.services.get(uid).str("area_id") : r.s("area_id");
			return ok(priceBean(s, uid)).with("area_price", areaPrice(s, areaId));
		}
		case "/service/setPrice": {
			Rec u = guide(s, r);
			int type = r.i("pc_type", 0);
			int add = r.i("pc_add", 0);
			int status = r.i("pc_status", 0);
			if (type < 1 || type > 8 || add < 0 || (status != 0 && status != 1)) {
				throw new Fail(1006, "价格设置不正确");
			}
			s.prices.put(u.str("user_id") + "-" + type, new Rec().with("pc_type", type).with("pc_add", add)
					.with("pc_status", status));
			return ok(null);
		}
		case "/price/getPrice":
			return ok(areaPrice(s, r.need("area_id", "缺少城市ID")));
		case "/service/getGreatList": {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec g : newestFirst(s.greats.where("guide_id", r.need("guide_id", "缺少丸子ID")), "gr_time")) {
				Rec u = s.users.get(g.str("user_id"));
				list.add(g.pub().with("user_name", u.str("user_name")).with("user_avatar", u.str("user_avatar")));
			}
			return ok(page(list, r));
		}
		case "/service/addGreat": {
			Rec u = me(s, r);
			String guideId = guideId(s, r, "guide_id");
			for (Rec g : s.greats.where("guide_id", guideId)) {
				if (g.str("user_id").equals(u.str("user_id"))) {
					throw new Fail(1007, "您已经赞过了");
				}
			}
			Rec g = new Rec().with("gr_id", s.newId()).with("guide_id", guideId).with("user_id", u.str("user_id"))
					.with("gr_time", s.now());
			s.greats.put(g.str("gr_id"), g);
			return ok(g.str("gr_id"));
		}
		case "/service/version": {
			Rec v = s.versions.get(r.need("device", "缺少设备类型"));
			if (v == null) {
				throw new Fail(1005, "暂无该设备的版本");
			}
			Rec answer = ok(null);
			answer.putAll(v);
			return answer;
		}
		// ---------------------------------------------------- areas and content
		case "/area/getAreaAll":
			return ok(areaList(s));
		case "/version/getAreaVersion":
			return ok(StubStore.digest("MD5", GSON.toJson(areaList(s))).substring(0, 12));
		case "/content/getChannelContent": {
			return ok(pubs(s.contents.where("cn_id", r.need("cn_id", "缺少频道ID"))));
		}
		case "/content/getContentDetail": {
			Rec c = s.contents.get(r.need("ct_id", "缺少内容ID"));
			if (c == null) {
				throw new Fail(1003, "内容不存在");
			}
			return ok(c.pub());
		}
		// ---------------------------------------------------- calendar
		case "/calendar/getCalendar":
			return getCalendar(s, r);
		case "/calendar/setCalendarPoints":
			return setCalendarPoints(s, r);
		// ---------------------------------------------------- albums
		case "/album/getMyAlbumList":
			return ok(albumList(s, me(s, r).str("user_id")));
		case "/album/getAlbumList":
			return ok(albumList(s, r.need("id", "缺少用户ID")));
		case "/album/getMyPhotoList":
			return ok(photoList(s, ownAlbum(s, me(s, r), r), r));
		case "/album/getPhotoList": {
			Rec al = s.albums.get(r.need("al_id", "缺少相册ID"));
			if (al == null) {
				throw new Fail(1003, "相册不存在");
			}
			return ok(photoList(s, al, r));
		}
		case "/album/addAlbum": {
			Rec u = me(s, r);
			String name = r.need("al_name", "请填写相册名称");
			return ok(newAlbum(s, u.str("user_id"), name, r.s("al_face"), 0).str("al_id"));
		}
		case "/album/deleteAlbum": {
			Rec al = ownAlbum(s, me(s, r), r);
			if (al.num("al_type") != 0) {
				throw new Fail(1007, "系统相册不能删除");
			}
			for (Rec pt : s.photos.where("al_id", al.str("al_id"))) {
				s.photos.remove(pt.str("pt_id"));
			}
			s.albums.remove(al.str("al_id"));
			return ok(null);
		}
		case "/album/setAlbumName": {
			Rec al = ownAlbum(s, me(s, r), r);
			al.put("al_name", r.need("al_name", "请填写相册名称"));
			al.put("al_utime", s.now());
			return ok(null);
		}
		case "/album/setAlbumFace": {
			Rec al = ownAlbum(s, me(s, r), r);
			al.put("al_face", r.need("al_face", "缺少封面图片"));
			al.put("al_utime", s.now());
			return ok(null);
		}
		case "/album/addPhoto":
			return addPhoto(s, r);
		case "/album/deletePhoto": {
			Rec pt = ownPhoto(s, r);
			s.photos.remove(pt.str("pt_id"));
			Rec al = s.albums.get(pt.str("al_id"));
			if (al != null && (pt.str("pt_id") + "." + pt.str("pt_type")).equals(al.str("al_face"))) {
				List<Rec> rest = newestFirst(s.photos.where("al_id", al.str("al_id")), "pt_utime");
				al.put("al_face", rest.isEmpty() ? "" : rest.get(0).str("pt_id") + "." + rest.get(0).str("pt_type"));
			}
			return ok(null);
		}
		case "/album/setPhotoName": {
			Rec pt = ownPhoto(s, r);
			pt.put("pt_name", r.need("pt_name", "请填写照片名称"));
			pt.put("pt_utime", s.now());
			return ok(null);
		}
		case "/album/setPhotoDetail": {
			Rec pt = ownPhoto(s, r);
			pt.put("pt_detail", r.s("pt_detail") == null ? "" : r.s("pt_detail"));
			pt.put("pt_utime", s.now());
			return ok(null);
		}
		// ---------------------------------------------------- orders
		case "/contract/createContract":
			return createOrder(s, r);
		case "/contract/commitContract":
			return payOrder(s, r);
		case "/contract/acceptContract":
			return decideOrder(s, r, true);
		case "/contract/refuseContract":
			return decideOrder(s, r, false);
		case "/contract/finishContract":
			return finishOrder(s, r);
		case "/contract/cancelContract":
			return cancelOrder(s, r, me(s, r), null);
		case "/contract/breakOrder":
			return cancelOrder(s, r, me(s, r), r.s("detail"));
		case "/contract/check":
			return checkOrder(s, r);
		case "/contract/guideGetContract":
			return orderList(s, r, guide(s, r), "od_guide");
		case "/contract/userGetContract":
			return orderList(s, r, me(s, r), "od_user");
		case "/contract/getContract":
			return orderDetail(s, r);
		case "/contract/getSummary": {
			Rec od = s.orders.get(r.need("id", "缺少订单ID"));
			if (od == null) {
				throw new Fail(1003, "订单不存在");
			}
			Rec guide = s.users.get(od.str("od_guide"));
			Rec area = s.area(od.str("od_area"));
			return ok(new Rec().with("orderId", od.str("od_id")).with("guide", guide.str("user_name"))
					.with("avatar", guide.str("user_avatar")).with("city", area == null ? "" : area.str("area_name"))
					.with("start", od.str("od_start")).with("days", od.num("od_days")).with("status", od.num("od_status")));
		}
		case "/contract/finishRequire": {
			Rec u = guide(s, r);
			String today = day(s.now());
			for (Rec od : s.orders.where("od_guide", u.str("user_id"))) {
				if (od.num("od_status") == 4 && od.str("od_end").compareTo(today) < 0) {
					return ok(od.str("od_id"));
				}
			}
			throw new Fail(1005, "没有待确认结束的订单");
		}
		// ---------------------------------------------------- comments, complaints, reports
		case "/remark/userAddRemark":
			return touristComment(s, r);
		case "/remark/guideAddRemark":
			return guideComment(s, r);
		case "/remark/replyRemark":
			return replyComment(s, r);
		case "/remark/getGuideRemark":
			return commentList(s, r, 1, "guide_id");
		case "/remark/guideGetRemark":
			return commentList(s, r, 2, "guide_id");
		case "/remark/getUserRemark":
			return commentList(s, r, 2, "user_id");
		case "/remark/userGetRemark":
			return commentList(s, r, 1, "user_id");
		case "/remark/getRemark": {
			Rec rm = s.comments.get(r.need("id", "缺少评论ID"));
			if (rm == null) {
				throw new Fail(1003, "评论不存在");
			}
			return ok(commentItem(s, rm));
		}
		case "/intent/addComplainIntent":
			return addIntent(s, r, 1);
		case "/intent/addReportIntent":
			return addIntent(s, r, 2);
		// ---------------------------------------------------- notepad
		case "/notepad/addNotepad":
			return saveNote(s, r, true);
		case "/notepad/updateNotepad":
			return saveNote(s, r, false);
		case "/notepad/getNotepad": {
			Rec u = meAs(s, r.s("guide_id"), r.s("token"));
			Rec note = noteOf(s, u.str("user_id"), r.need("user_id", "缺少游客ID"));
			if (note == null) {
				throw new Fail(1005, "暂无记事本");
			}
			return ok(note.pub());
		}
		// ---------------------------------------------------- recommendations
		case "/point/getPointList":
			return pointList(s, r);
		case "/point/addPoint": {
			Rec u = guide(s, r);
			Rec pt = new Rec().with("pt_id", s.newId()).with("pt_user", u.str("user_id"))
					.with("pt_area", r.empty("pt_area") ? u.str("user_area") : r.s("pt_area")).with("pt_status", 1)
					.with("pt_time", s.now());
			fillPoint(s, r, pt);
			s.points.put(pt.str("pt_id"), pt);
			return ok(pt.str("pt_id"));
		}
		case "/point/updatePoint": {
			Rec pt = ownPoint(s, r);
			fillPoint(s, r, pt);
			return ok(pt.str("pt_id"));
		}
		case "/point/deletePoint":
			s.points.remove(ownPoint(s, r).str("pt_id"));
			return ok(null);
		// ---------------------------------------------------- wallet
		case "/wallet/addWallet":
			return ok(s.wallet(me(s, r).str("user_id"), currency(r)).str("wa_id"));
		case "/wallet/getWallet":
			return ok(walletBean(s, s.wallet(me(s, r).str("user_id"), currency(r))));
		case "/wallet/getFlowList": {
			Rec u = me(s, r);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec f : newestFirst(s.flows.where("of_user", u.str("user_id")), "of_ctime")) {
				if (f.str("of_currency").equals(currency(r))) {
					list.add(f.pub());
				}
			}
			return ok(page(list, r));
		}
		case "/wallet/setAccount":
			return setWalletAccount(s, r);
		case "/wallet/cashFlow":
			return cashFlow(s, r);
		case "/wallet/addBill":
			return withdraw(s, r);
		// ---------------------------------------------------- notices
		case "/chat/getNoticList": {
			Rec u = me(s, r);
			List<Rec> list = new ArrayList<Rec>();
			for (Rec n : s.notices.where("noti_to", u.str("user_id"))) {
				if (n.num("noti_status") == 0) {
					list.add(n.pub());
				}
			}
			return ok(page(list, r));
		}
		case "/chat/noticResponse": {
			Rec n = s.notices.get(r.need("noti_id", "缺少通知ID"));
			if (n == null) {
				throw new Fail(1003, "通知不存在");
			}
			n.put("noti_status", 1);
			return ok(null);
		}
		default:
			return null;
		}
	}

	// ============================================================ accounts

	private static Rec sendCode(StubStore s, Req r) {
		String phone = r.need("phone", "请填写手机号");
		if (!phone.matches("\\d{6,20}")) {
			throw new Fail(1006, "手机号格式不正确");
		}
		String check = r.empty("check") ? "0" : r.s("check");
		Rec user = s.userByPhone(phone);
		if ("1".equals(check) && user != null) {
			throw new Fail(1007, "该手机号已注册");
		}
		if ("2".equals(check) && user == null) {
			throw new Fail(1003, "该手机号尚未注册");
		}
		long now = s.now();
		s.smsCodes.put(phone, new Rec().with("phone", phone).with("code", s.randomDigits(6)).with("check", check)
				.with("sound", "1".equals(r.s("sound"))).with("expire", now + StubStore.SMS_CODE_LIFETIME));
		return ok(null);
	}

	/** A correct code earns a verification token for the phone: the result, sent later as "code". */
	private static Rec checkCode(StubStore s, Req r) {
		String phone = r.need("phone", "请填写手机号");
		String code = r.need("code", "请输入验证码");
		Rec sms = s.smsCodes.get(phone);
		if (sms == null || sms.lng("expire") < s.now()) {
			throw new Fail(1001, "验证码已失效，请重新获取");
		}
		if (!sms.str("code").equals(code)) {
			throw new Fail(1001, "验证码错误");
		}
		s.smsCodes.remove(phone);
		String token = s.randomHex(16);
		s.verifications.put(phone, new Rec().with("phone", phone).with("token", token).with("check", sms.str("check"))
				.with("expire", s.now() + StubStore.VERIFY_LIFETIME));
		return ok(token);
	}

	/** Takes the phone's verification; token null accepts any of the check type (registration sends none). */
	private static void useVerification(StubStore s, String phone, String token, String check) {
		Rec v = s.verifications.get(phone);
		if (v == null || v.lng("expire") < s.now() || (token != null && !token.equals(v.str("token")))
				|| (check != null && !check.equals(v.str("check")))) {
			throw new Fail(1001, "手机验证已失效，请重新获取验证码");
		}
		s.verifications.remove(phone);
	}

	private static String checkNewPassword(Req r, String key) {
		String pwd = r.need(key, "请输入密码");
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new Fail(1102, "密码长度应为6-16位");
		}
		return pwd;
	}

	/** A UserLoginBean answer: the login in result, and im_pwd beside it as the app also reads it there. */
	private static Rec loginAnswer(StubStore s, Rec user) {
		return ok(s.issueToken(user)).with("im_pwd", user.str("_im_pwd"));
	}

	private static Rec register(StubStore s, Req r) {
		String phone = r.need("user_phone", "请填写手机号");
		String pwd = checkNewPassword(r, "user_password");
		if (s.userByPhone(phone) != null) {
			throw new Fail(1007, "该手机号已注册");
		}
		useVerification(s, phone, null, "1");
		Rec u = s.newUser(phone, pwd);
		for (String k : new String[] { "user_name", "user_email", "user_gender", "user_avatar", "user_certify" }) {
			u.put(k, r.s(k) == null ? "" : r.s(k).trim());
		}
		u.put("_device", r.s("user_device") + "/" + r.s("user_version"));
		return loginAnswer(s, u);
	}

	private static Rec login(StubStore s, Req r) {
		String account = r.need("user_account", "请填写帐号");
		String pwd = r.need("user_password", "请输入密码");
		Rec u = s.userByPhone(account);
		if (u == null) {
			throw new Fail(1101, "帐号不存在");
		}
		if (u.num("user_status") == 2) {
			throw new Fail(1008, "帐号已被锁定");
		}
		if (!StubStore.checkPassword(u.str("_pwd"), pwd)) {
			throw new Fail(1102, "密码错误");
		}
		u.put("_device", r.s("user_device") + "/" + r.s("user_version"));
		s.tokens.remove(u.str("_renewed"));
		return loginAnswer(s, u);
	}

	private static Rec changePassword(StubStore s, Req r) {
		Rec u = s.users.get(r.need("user_id", "缺少用户ID"));
		if (u == null) {
			throw new Fail(1003, "用户不存在");
		}
		if (!StubStore.checkPassword(u.str("_pwd"), r.s("user_password"))) {
			throw new Fail(1102, "原密码错误");
		}
		u.put("_pwd", s.hashPassword(checkNewPassword(r, "new_password")));
		s.dropTokens(u.str("user_id"));
		return loginAnswer(s, u);
	}

	private static Rec resetPassword(StubStore s, Req r) {
		String phone = r.need("user_phone", "请填写手机号");
		Rec u = s.userByPhone(phone);
		if (u == null) {
			throw new Fail(1003, "该手机号尚未注册");
		}
		String pwd = checkNewPassword(r, "user_password");
		useVerification(s, phone, r.need("code", "缺少验证码"), "2");
		u.put("_pwd", s.hashPassword(pwd));
		s.dropTokens(u.str("user_id"));
		return ok(null);
	}

	/**
	 * WeChat sign-in (open login, and binding a phone to it): the server takes the WeChat user
	 * (uo_uid) only once WeChat confirms the access token (uo_token) for it. WeChat's service is not
	 * rebuilt here, so no token is ever confirmed and every open login is refused, as a token that
	 * WeChat does not know is.
	 */
	private static Rec openLogin(StubStore s, Req r) {
		r.need("uo_uid", "缺少微信授权");
		r.need("uo_token", "缺少微信授权");
		throw wechatTokenNotConfirmed();
	}

	private static Rec openRegister(StubStore s, Req r) {
		r.need("user_phone", "请填写手机号");
		r.need("uo_uid", "缺少微信授权");
		r.need("uo_token", "缺少微信授权");
		throw wechatTokenNotConfirmed();
	}

	private static Fail wechatTokenNotConfirmed() {
		return new Fail(1002, "微信授权无效，请重新授权");
	}

	/** The user whose user_id and token the request carries. */
	static Rec me(StubStore s, Req r) {
		return meAs(s, r.s("user_id"), r.s("token"));
	}

	static Rec meAs(StubStore s, String userId, String token) {
		Rec u = s.userOfToken(userId, token);
		if (u == null) {
			throw new Fail(1004, "登录已失效，请重新登录");
		}
		if (u.num("user_status") == 2) {
			throw new Fail(1008, "帐号已被锁定");
		}
		return u;
	}

	/** Like me, for a guide. */
	static Rec guide(StubStore s, Req r) {
		Rec u = me(s, r);
		if (!s.isGuide(u.str("user_id"))) {
			throw new Fail(1005, "您还不是丸子，请先申请成为丸子");
		}
		return u;
	}

	/** The guide whose id the request carries under key. */
	static String guideId(StubStore s, Req r, String key) {
		String uid = r.need(key, "缺少丸子ID");
		if (!s.isGuide(uid)) {
			throw new Fail(1003, "该丸子不存在");
		}
		return uid;
	}

	// ============================================================ users

	static Rec publicUser(Rec u) {
		return u.pick("user_id", "user_name", "user_avatar", "user_gender", "user_area", "user_note", "user_ctime");
	}

	private static Rec getUser(StubStore s, Req r) {
		Rec u = s.users.get(r.need("user_id", "缺少用户ID"));
		if (u == null) {
			throw new Fail(1003, "用户不存在");
		}
		if (r.empty("token")) {
			return ok(publicUser(u));
		}
		return ok(me(s, r).pub());
	}

	/** Contacts of the other side, shown once a paid order joins the two. */
	private static Rec getContact(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec other = s.users.get(r.need("oppo_user", "缺少用户ID"));
		if (other == null) {
			throw new Fail(1003, "用户不存在");
		}
		String a = u.str("user_id"), b = other.str("user_id");
		for (Rec od : s.orders.values()) {
			boolean joined = (a.equals(od.str("od_user")) && b.equals(od.str("od_guide")))
					|| (b.equals(od.str("od_user")) && a.equals(od.str("od_guide")));
			if (joined && od.num("od_status") >= 3) {
				return ok(contactUser(other));
			}
		}
		throw new Fail(1002, "双方暂无订单，无法查看联系方式");
	}

	static Rec contactUser(Rec u) {
		return u.pick("user_id", "user_name", "user_avatar", "user_gender", "user_area", "user_phone", "user_bkphone",
				"user_qq", "user_wechat", "user_email");
	}

	private static Rec setUserField(StubStore s, Req r, String field, boolean required) {
		Rec u = me(s, r);
		String value = required ? r.need(field, "内容不能为空") : (r.s(field) == null ? "" : r.s(field).trim());
		u.put(field, value);
		u.put("user_utime", s.now());
		return ok(null);
	}

	// ============================================================ guide profile and services

	private static Rec updateGuide(StubStore s, Req r) {
		Rec u = guide(s, r);
		Rec g = s.guides.get(u.str("user_id"));
		for (String k : new String[] { "gd_certify", "gd_country", "gd_city", "gd_stay", "gd_job", "gd_home", "gd_edu",
				"gd_school", "gd_major", "gd_length", "gd_local", "gd_language", "gd_car", "gd_birthday",
				"gd_experience", "gd_part", "gd_vedio" }) {
			if (r.s(k) != null) {
				g.put(k, r.s(k).trim());
			}
		}
		g.put("gd_utime", String.valueOf(s.now()));
		return ok(null);
	}

	private static Rec setGuideField(StubStore s, Req r, String field) {
		Rec u = guide(s, r);
		Rec g = s.guides.get(u.str("user_id"));
		g.put(field, r.need(field, "内容不能为空"));
		g.put("gd_utime", String.valueOf(s.now()));
		return ok(null);
	}

	/** A change that waits for review; a newer one for the same field replaces it. Result: its id. */
	private static Rec modify(StubStore s, Rec u, String table, String field, String value) {
		String uid = u.str("user_id");
		if (value == null) {
			throw new Fail(1006, "内容不能为空");
		}
		Rec target = "services".equals(table) ? s.services.get(uid) : s.guides.get(uid);
		for (Rec m : s.modifies.where("user_id", uid)) {
			if (field.equals(m.str("mdf_field"))) {
				s.modifies.remove(m.str("mdf_id"));
			}
		}
		Rec m = new Rec().with("mdf_id", s.newId()).with("user_id", uid).with("mdf_table", table).with("mdf_type", "3")
				.with("mdf_field", field).with("mdf_old", target.str(field)).with("mdf_new", value.trim())
				.with("mdf_time", s.now());
		s.modifies.put(m.str("mdf_id"), m);
		return ok(m.str("mdf_id"));
	}

	private static Rec passportRegister(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec pa = new Rec().with("pa_id", s.newId()).with("user_id", u.str("user_id"))
				.with("pa_name", r.need("pa_name", "请填写真实姓名")).with("pa_phone", r.s("pa_phone") == null ? "" : r.s("pa_phone"))
				.with("pa_pid", "").with("pa_photo", r.need("pa_photo", "请上传手持证件照"))
				.with("pa_pphoto", r.need("pa_pphoto", "请上传证件照")).with("pa_time", s.now()).with("pa_status", 1);
		s.passports.put(u.str("user_id"), pa);
		return ok(pa.str("pa_id"));
	}

	private static Rec setServiceText(StubStore s, Req r, String field) {
		Rec service = s.services.get(guide(s, r).str("user_id"));
		service.put(field, r.need(field, "内容不能为空"));
		service.put("ser_utime", String.valueOf(s.now()));
		return ok(null);
	}

	private static Rec setServiceInt(StubStore s, Req r, String field, int min, int max) {
		Rec service = s.services.get(guide(s, r).str("user_id"));
		int value = r.i(field, Integer.MIN_VALUE);
		if (value < min || value > max) {
			throw new Fail(1006, "设置值不正确");
		}
		service.put(field, value);
		service.put("ser_utime", String.valueOf(s.now()));
		return ok(null);
	}

	/** A person count, kept within 1..99 and min <= max. */
	private static Rec setServiceCount(StubStore s, Req r, String field, String minField, String maxField) {
		Rec service = s.services.get(guide(s, r).str("user_id"));
		int value = r.i(field, 0);
		int min = field.equals(minField) ? value : service.num(minField);
		int max = field.equals(maxField) ? value : service.num(maxField);
		if (value < 1 || value > 99 || min > max) {
			throw new Fail(1006, "人数设置不正确");
		}
		service.put(field, value);
		service.put("ser_utime", String.valueOf(s.now()));
		return ok(null);
	}

	static List<Rec> serviceContents(StubStore s, String userId) {
		List<Rec> items = s.serviceContents.where("note_byid", userId);
		Collections.sort(items, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				return a.num("note_sort") - b.num("note_sort");
			}
		});
		return items;
	}

	static Rec areaPrice(StubStore s, String areaId) {
		Rec a = s.area(areaId);
		if (a == null) {
			throw new Fail(1003, "城市不存在");
		}
		return a.pick("area_id", "pc_walk", "pc_car5", "pc_car7", "pc_car9", "nv_walk", "nv_car5", "nv_car7", "nv_car9");
	}

	static Rec priceBean(StubStore s, String userId) {
		Rec bean = new Rec();
		for (int type = 1; type <= 8; type++) {
			// The app's ServicePriceBean reads each item under its type number ("1" walking ...).
			bean.put(String.valueOf(type), s.priceItem(userId, type));
		}
		return bean;
	}

	/** The service detail of a guide, with the counts computed from orders, comments and likes. */
	static Rec serviceDetail(StubStore s, String userId) {
		Rec service = s.services.get(userId);
		if (service == null) {
			throw new Fail(1005, "该丸子不存在");
		}
		Rec u = s.users.get(userId);
		Rec area = s.area(service.str("area_id"));
		Rec d = service.pub();
		d.put("user_name", u.str("user_name"));
		d.put("user_avatar", u.str("user_avatar"));
		d.put("user_gender", u.str("user_gender"));
		d.put("user_ctime", u.str("user_ctime"));
		d.put("area_name", area == null ? "" : area.str("area_name"));
		d.put("users", publicUser(u));
		d.put("guide", s.guides.get(userId).pub());
		List<Rec> contents = serviceContents(s, userId);
		d.put("content", new Rec().with("count", contents.size()).with("result", contents));
		List<Rec> targets = new ArrayList<Rec>();
		for (Rec t : s.targets.where("tg_byid", userId)) {
			targets.add(t.pub());
		}
		d.put("targets", targets);
		d.put("guide_price", priceBean(s, userId));
		d.put("area_price", area == null ? null : areaPrice(s, area.str("area_id")));
		int accepted = 0, refused = 0, paid = 0;
		long answerTime = 0;
		for (Rec od : s.orders.where("od_guide", userId)) {
			int st = od.num("od_status");
			if (st >= 3) {
				paid++;
			}
			if (od.lng("_decided") > 0) {
				answerTime += od.lng("_decided") - od.lng("_paid");
				if (st == 5 && od.lng("_expired") == 0) {
					refused++;
				} else if (st != 5) {
					accepted++;
				}
			}
		}
		List<Rec> remarks = comments(s, 1, "guide_id", userId);
		int replied = 0;
		for (Rec rm : remarks) {
			replied += StubStore.isEmpty(rm.str("rm_reply")) ? 0 : 1;
		}
		d.put("ser_accept", accepted);
		d.put("ser_refuse", refused);
		d.put("ser_buyer", paid);
		d.put("ser_avgrt", accepted + refused == 0 ? 0 : (int) (answerTime / (accepted + refused)));
		d.put("ser_rmkc", remarks.size());
		d.put("ser_reply", remarks.isEmpty() ? "0" : String.valueOf(replied * 100f / remarks.size()));
		d.put("ser_hot", s.greats.where("guide_id", userId).size());
		return d;
	}

	static List<Rec> areaList(StubStore s) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec a : s.areas.values()) {
			list.add(a.pick("area_id", "area_fid", "area_name", "area_index", "area_pin", "area_en", "area_level",
					"area_show", "area_timezone", "area_currency", "tp_run", "tp_car", "pp_run", "pp_car", "area_note",
					"select_time"));
		}
		return list;
	}

	// ============================================================ calendar

	/** A day "yyyy-MM-dd" from a date text such as "2016-05-01 00:00:00", or from epoch seconds/millis. */
	static String dayOf(String text) {
		if (text == null) {
			return null;
		}
		text = text.trim();
		if (text.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return text.substring(0, 10);
		}
		if (text.matches("\\d{9,13}")) {
			long v = Long.parseLong(text);
			return day(v > 99999999999L ? v / 1000 : v);
		}
		return null;
	}

	static String day(long seconds) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setTimeZone(TimeZone.getDefault());
		return f.format(new Date(seconds * 1000));
	}

	/** The days from start to end, both included, or null when either is not a day or end < start. */
	static List<String> days(String start, String end) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		f.setLenient(false);
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(start));
			Date last = f.parse(end);
			List<String> list = new ArrayList<String>();
			while (!c.getTime().after(last) && list.size() <= 366) {
				list.add(f.format(c.getTime()));
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			return list.isEmpty() || list.size() > 366 ? null : list;
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	private static Rec getCalendar(StubStore s, Req r) {
		String uid = guideId(s, r, "user_id");
		String start = dayOf(r.s("start")), end = dayOf(r.s("end"));
		if (start == null || end == null) {
			throw new Fail(1006, "日期格式不正确");
		}
		// ca_status 0 asks for every status; another value for that status only
		int status = r.i("ca_status", 0);
		List<Rec> list = new ArrayList<Rec>();
		for (Rec c : s.calendar.where("user_id", uid)) {
			String d = c.str("ca_date");
			if (d.compareTo(start) >= 0 && d.compareTo(end) <= 0 && (status == 0 || c.num("ca_status") == status)) {
				list.add(c.pub());
			}
		}
		Collections.sort(list, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				return a.str("ca_date").compareTo(b.str("ca_date"));
			}
		});
		return ok(list);
	}

	private static Rec setCalendarPoints(StubStore s, Req r) {
		String uid = guide(s, r).str("user_id");
		int status = r.i("ca_status", -1);
		if (status != 0 && status != 1) {
			throw new Fail(1006, "日历状态不正确");
		}
		List<String> dates = new ArrayList<String>();
		for (String text : r.need("ca_date", "请选择日期").split(",")) {
			String d = dayOf(text);
			if (d == null) {
				throw new Fail(1006, "日期格式不正确");
			}
			Rec c = s.calendar.get(uid + "-" + d);
			if (c != null && c.num("ca_status") == 2) {
				throw new Fail(1007, d + " 已有订单，不能修改");
			}
			dates.add(d);
		}
		for (String d : dates) {
			setDay(s, uid, d, status, r.s("ca_note"));
		}
		return ok(String.valueOf(dates.size()));
	}

	static void setDay(StubStore s, String uid, String day, int status, String note) {
		Rec c = s.calendar.get(uid + "-" + day);
		if (c == null) {
			c = new Rec().with("ca_id", s.newId()).with("user_id", uid).with("ca_date", day);
			s.calendar.put(uid + "-" + day, c);
		}
		c.put("ca_status", status);
		c.put("ca_note", note == null ? "" : note);
	}

	// ============================================================ albums

	static Rec newAlbum(StubStore s, String userId, String name, String face, int type) {
		Rec al = new Rec().with("al_id", s.newId()).with("al_user", userId).with("al_name", name)
				.with("al_face", face == null ? "" : face).with("al_type", type).with("al_utime", s.now());
		s.albums.put(al.str("al_id"), al);
		return al;
	}

	static Rec albumList(StubStore s, String userId) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec al : s.albums.where("al_user", userId)) {
			list.add(al.pub().with("al_count", s.photos.where("al_id", al.str("al_id")).size()));
		}
		return new Rec().with("count", list.size()).with("result", list);
	}

	static Rec photoList(StubStore s, Rec album, Req r) {
		return page(pubs(newestFirst(s.photos.where("al_id", album.str("al_id")), "pt_utime")), r);
	}

	private static Rec ownAlbum(StubStore s, Rec u, Req r) {
		Rec al = s.albums.get(r.need("al_id", "缺少相册ID"));
		if (al == null) {
			throw new Fail(1003, "相册不存在");
		}
		if (!al.str("al_user").equals(u.str("user_id"))) {
			throw new Fail(1002, "没有权限操作该相册");
		}
		return al;
	}

	private static Rec ownPhoto(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec pt = s.photos.get(r.need("pt_id", "缺少照片ID"));
		if (pt == null) {
			throw new Fail(1003, "照片不存在");
		}
		Rec al = s.albums.get(pt.str("al_id"));
		if (al == null || !al.str("al_user").equals(u.str("user_id"))) {
			throw new Fail(1002, "没有权限操作该照片");
		}
		return pt;
	}

	/** The photo is named by its file: "abc.jpg" is photo "abc" of type "jpg". Result: the photo id. */
	private static Rec addPhoto(StubStore s, Req r) {
		Rec al = ownAlbum(s, me(s, r), r);
		String file = r.need("pt_file", "缺少照片");
		int dot = file.lastIndexOf('.');
		String id = dot > 0 ? file.substring(0, dot) : file;
		if (s.photos.containsKey(id)) {
			throw new Fail(1007, "该照片已在相册中");
		}
		Rec pt = new Rec().with("pt_id", id).with("al_id", al.str("al_id"))
				.with("pt_name", r.s("pt_name") == null ? "" : r.s("pt_name"))
				.with("pt_detail", r.s("pt_detail") == null ? "" : r.s("pt_detail"))
				.with("pt_type", dot > 0 ? file.substring(dot + 1) : "jpg").with("pt_utime", s.now()).with("pt_status", "1");
		s.photos.put(id, pt);
		if (StubStore.isEmpty(al.str("al_face"))) {
			al.put("al_face", file);
		}
		al.put("al_utime", s.now());
		return ok(id);
	}

	// ============================================================ orders

	/** A tourist books a guide: dates free in the guide's calendar, a service type the guide offers. */
	private static Rec createOrder(StubStore s, Req r) {
		Rec u = me(s, r);
		String guideId = r.need("od_guide", "请选择丸子");
		Rec service = s.services.get(guideId);
		if (service == null) {
			throw new Fail(1003, "该丸子不存在");
		}
		if (guideId.equals(u.str("user_id"))) {
			throw new Fail(1007, "不能预订自己");
		}
		if (service.num("ser_status") != 1) {
			throw new Fail(1007, "该丸子暂停服务");
		}
		String start = r.need("od_start", "请选择出行日期"), end = r.empty("od_end") ? start : r.s("od_end");
		List<String> dates = days(dayOf(start), dayOf(end));
		if (dates == null || dates.get(0).compareTo(day(s.now())) < 0) {
			throw new Fail(1006, "出行日期不正确");
		}
		for (String d : dates) {
			Rec c = s.calendar.get(guideId + "-" + d);
			if (c != null && c.num("ca_status") != 0) {
				throw new Fail(1007, d + " 该丸子不可预约");
			}
		}
		// oi_type: the service type (1 walk, 2 car5, 3 pick, 4 pick car5, 5 car7, 6 car9, 7 pick car7,
		// 8 pick car9); the item's oi_kind is its kind (1 walk, 2 car, 3 pick), as ServiceConstants reads them
		int type = r.i("oi_type", 1);
		double price = s.dayPrice(guideId, type);
		if (price < 0) {
			throw new Fail(1007, "该丸子未开通此服务");
		}
		int person = r.i("oi_person", 1);
		boolean car = type != 1 && type != 3;
		boolean pick = type == 3 || type == 4 || type == 7 || type == 8;
		int kind = pick ? 3 : car ? 2 : 1;
		int min = service.num(car ? "ser_cmin" : "ser_nmin"), max = service.num(car ? "ser_cmax" : "ser_nmax");
		if (person < 1 || (max > 0 && (person < min || person > max))) {
			throw new Fail(1007, "出行人数不在该丸子的接待范围内");
		}
		Rec area = s.area(service.str("area_id"));
		long now = s.now();
		String odId = s.newId();
		Rec od = new Rec().with("od_id", odId).with("od_billno", day(now).replace("-", "") + s.randomDigits(8))
				.with("od_user", u.str("user_id")).with("od_guide", guideId).with("od_area", service.str("area_id"))
				.with("od_start", dates.get(0)).with("od_end", dates.get(dates.size() - 1)).with("od_days", dates.size())
				.with("od_note", r.s("od_note") == null ? "" : r.s("od_note")).with("od_status", 2)
				.with("od_phone", r.s("od_phone") == null ? u.str("user_phone") : r.s("od_phone"))
				.with("od_qq", r.s("od_qq") == null ? u.str("user_qq") : r.s("od_qq"))
				.with("od_wechat", r.s("od_wechat") == null ? u.str("user_wechat") : r.s("od_wechat"))
				.with("od_email", r.s("od_email") == null ? u.str("user_email") : r.s("od_email")).with("od_paytype", "")
				.with("od_currency", area == null ? "CNY" : area.str("area_currency")).with("od_payid", "")
				.with("od_price", StubStore.money(price)).with("od_total", StubStore.money(price * dates.size()))
				.with("od_refund", service.num("ser_refund")).with("od_ctime", now).with("od_utime", now)
				.with("_user_note", r.s("od_note") == null ? "" : r.s("od_note")).with("_guide_note", "");
		s.orders.put(odId, od);
		Rec item = new Rec().with("od_id", odId).with("oi_id", s.newId()).with("oi_type", type).with("oi_kind", kind)
				.with("oi_days", dates.size()).with("oi_person", person)
				.with("oi_count", pick ? Math.max(1, r.i("oi_count", 1)) : person)
				.with("oi_price", price).with("dates", dates);
		s.orderItems.put(item.str("oi_id"), item);
		return ok(new Rec().with("od_id", odId).with("oi_id", item.str("oi_id")));
	}

	private static Rec order(StubStore s, Req r) {
		Rec od = s.orders.get(r.need("od_id", "缺少订单ID"));
		if (od == null) {
			throw new Fail(1003, "订单不存在");
		}
		return od;
	}

	private static void requireStatus(Rec od, int... allowed) {
		for (int st : allowed) {
			if (od.num("od_status") == st) {
				return;
			}
		}
		throw new Fail(1007, "订单状态已变化，请刷新");
	}

	private static void setStatus(StubStore s, Rec od, int status, String noticeText) {
		od.put("od_status", status);
		od.put("od_utime", s.now());
		Rec body = new Rec().with("od_id", od.str("od_id")).with("od_status", status).with("od_ctime", od.lng("od_ctime"))
				.with("gd_id", od.str("od_guide")).with("user_id", od.str("od_user"));
		Rec g = s.users.get(od.str("od_guide")), t = s.users.get(od.str("od_user"));
		body.put("gd_name", g.str("user_name"));
		body.put("gd_avatar", g.str("user_avatar"));
		body.put("user_name", t.str("user_name"));
		body.put("user_avatar", t.str("user_avatar"));
		if (noticeText == null) {
			return;
		}
		// the guide hears of what the tourist did, the tourist of what the guide did
		boolean toGuide = status == 3 || status == 7 || status == 8;
		s.notice(toGuide ? od.str("od_guide") : od.str("od_user"), orderNoticeType(status), noticeText, body);
	}

	/**
	 * The notice type (the app's FendatroNoticeConstant) of an order's new state: 1 new order, 2
	 * accepted, 3 refused (or dropped unanswered / unpaid), 4 cancelled by the tourist, 5 by the
	 * guide, 6 finished (the tourist may comment).
	 */
	static int orderNoticeType(int status) {
		switch (status) {
		case 3:
			return 1;
		case 4:
			return 2;
		case 5:
			return 3;
		case 6:
			return 6;
		case 8:
			return 4;
		case 9:
			return 5;
		default:
			return 1;
		}
	}

	/**
	 * An unpaid order past its hour, or an unconfirmed one past its 24 hours (both counted from its
	 * creation, as the app counts them), lapses as refused (5); a paid one is refunded.
	 */
	private static boolean expireIfLate(StubStore s, Rec od) {
		int status = od.num("od_status");
		if ((status == 2 && s.now() >= od.lng("od_ctime") + PAY_WINDOW)
				|| (status == 3 && s.now() >= od.lng("od_ctime") + CONFIRM_WINDOW)) {
			od.put("_expired", s.now());
			if (status == 3) {
				refund(s, od, od.dbl("od_total"), "订单超时未确认，全额退款");
			}
			setStatus(s, od, 5, status == 3 ? "订单超时未确认，已自动取消" : "订单超时未支付，已自动取消");
			return true;
		}
		return false;
	}

	private static void refund(StubStore s, Rec od, double amount, String note) {
		if (amount > 0) {
			s.addFlow(od.str("od_user"), od, amount, od.str("od_currency"), 2, 3, note);
		}
	}

	/** The tourist pays: the order waits for the guide. */
	private static Rec payOrder(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec od = order(s, r);
		if (!od.str("od_user").equals(u.str("user_id"))) {
			throw new Fail(1002, "没有权限操作该订单");
		}
		if (expireIfLate(s, od)) {
			throw new Fail(1007, "订单已超时，请重新预订");
		}
		requireStatus(od, 2);
		od.put("od_paytype", r.empty("od_paytype") ? "alipay" : r.s("od_paytype"));
		od.put("od_payid", s.randomHex(10));
		od.put("_paid", s.now());
		s.addFlow(u.str("user_id"), od, od.dbl("od_total"), od.str("od_currency"), 1, 3, "订单支付");
		setStatus(s, od, 3, "您有新的订单，请在24小时内确认");
		return ok(od.str("od_id"));
	}

	private static Rec guideOrder(StubStore s, Req r) {
		Rec u = guide(s, r);
		Rec od = order(s, r);
		if (!od.str("od_guide").equals(u.str("user_id"))) {
			throw new Fail(1002, "没有权限操作该订单");
		}
		return od;
	}

	/** The guide accepts (the days become booked, the income waits in the wallet) or refuses. */
	private static Rec decideOrder(StubStore s, Req r, boolean accept) {
		Rec od = guideOrder(s, r);
		if (expireIfLate(s, od)) {
			throw new Fail(1007, "订单已超时");
		}
		requireStatus(od, 3);
		od.put("_decided", s.now());
		if (accept) {
			for (String d : days(od.str("od_start"), od.str("od_end"))) {
				Rec c = s.calendar.get(od.str("od_guide") + "-" + d);
				if (c != null && c.num("ca_status") == 2) {
					throw new Fail(1007, d + " 已有其他订单");
				}
			}
			for (String d : days(od.str("od_start"), od.str("od_end"))) {
				setDay(s, od.str("od_guide"), d, 2, od.str("od_id"));
			}
			s.addFlow(od.str("od_guide"), od, od.dbl("od_total"), od.str("od_currency"), 1, 1, "订单收入（待行程结束）");
			setStatus(s, od, 4, "丸子已接受您的订单");
		} else {
			od.put("_guide_note", r.s("detail") == null ? "" : r.s("detail"));
			refund(s, od, od.dbl("od_total"), "丸子婉拒订单，全额退款");
			setStatus(s, od, 5, "丸子婉拒了您的订单");
		}
		return ok(od.str("od_id"));
	}

	/**
	 * The guide confirms the trip's end: the income moves to the wallet balance; its flow stays
	 * created (1), which the guide may now withdraw.
	 */
	private static Rec finishOrder(StubStore s, Req r) {
		Rec od = guideOrder(s, r);
		requireStatus(od, 4);
		if (od.str("od_start").compareTo(day(s.now())) > 0) {
			throw new Fail(1007, "行程尚未开始");
		}
		for (Rec f : s.flows.where("od_id", od.str("od_id"))) {
			if (f.str("of_user").equals(od.str("od_guide")) && f.num("of_type") == 1 && f.num("of_status") == 1) {
				f.put("of_utime", s.now());
				Rec w = s.wallet(od.str("od_guide"), f.str("of_currency"));
				w.put("_balance", w.dbl("_balance") + f.dbl("of_price"));
			}
		}
		setStatus(s, od, 6, "行程已结束，欢迎评价");
		return ok(od.str("od_id"));
	}

	/**
	 * Either side cancels. The guide only an accepted order (full refund); the tourist an unpaid,
	 * unconfirmed or accepted one; an accepted one is refunded in full when cancelled early enough
	 * for the guide's refund rule (weak 7, middle 3, high 1 days before the start), else half, and the
	 * guide keeps the rest.
	 */
	private static Rec cancelOrder(StubStore s, Req r, Rec u, String detail) {
		Rec od = order(s, r);
		String uid = u.str("user_id");
		boolean byGuide = uid.equals(od.str("od_guide"));
		if (!byGuide && !uid.equals(od.str("od_user"))) {
			throw new Fail(1002, "没有权限操作该订单");
		}
		double total = od.dbl("od_total");
		Rec income = null;
		for (Rec f : s.flows.where("od_id", od.str("od_id"))) {
			if (f.num("of_type") == 1 && f.num("of_status") == 1) {
				income = f;
			}
		}
		if (byGuide) {
			requireStatus(od, 4);
			refund(s, od, total, "丸子取消行程，全额退款");
			if (income != null) {
				s.flows.remove(income.str("of_id"));
			}
		} else {
			requireStatus(od, 2, 3, 4);
			if (od.num("od_status") == 3) {
				refund(s, od, total, "取消订单，全额退款");
			} else if (od.num("od_status") == 4) {
				int[] noticeDays = { 0, 7, 3, 1 };
				int rule = od.num("od_refund");
				long left = days(day(s.now()), od.str("od_start")) == null ? 0
						: days(day(s.now()), od.str("od_start")).size() - 1;
				double back = left >= noticeDays[rule >= 1 && rule <= 3 ? rule : 2] ? total : total / 2;
				refund(s, od, back, "取消订单，退款");
				if (income != null) {
					if (total - back > 0) {
						income.put("of_price", StubStore.money(total - back));
						income.put("of_note", "游客取消行程，违约金");
						Rec w = s.wallet(od.str("od_guide"), income.str("of_currency"));
						w.put("_balance", w.dbl("_balance") + total - back);
					} else {
						s.flows.remove(income.str("of_id"));
					}
				}
			}
		}
		if (od.num("od_status") == 4) {
			for (String d : days(od.str("od_start"), od.str("od_end"))) {
				Rec c = s.calendar.get(od.str("od_guide") + "-" + d);
				if (c != null && od.str("od_id").equals(c.str("ca_note"))) {
					s.calendar.remove(od.str("od_guide") + "-" + d);
				}
			}
		}
		if (detail != null) {
			od.put(byGuide ? "_guide_note" : "_user_note", detail);
		}
		setStatus(s, od, byGuide ? 9 : 8, byGuide ? "丸子取消了行程" : "游客取消了订单");
		return ok(od.str("od_id"));
	}

	/** 1000 when the unpaid or unconfirmed order has lapsed (now refused); else 1001 with its window. */
	private static Rec checkOrder(StubStore s, Req r) {
		Rec od = s.orders.get(r.need("id", "缺少订单ID"));
		if (od == null) {
			throw new Fail(1003, "订单不存在");
		}
		if (expireIfLate(s, od)) {
			return ok(od.str("od_id"));
		}
		int status = od.num("od_status");
		return error(1001, "订单未过期").with("time", status == 2 ? PAY_WINDOW : status == 3 ? CONFIRM_WINDOW : 0);
	}

	/** od_status: one status, several joined by "-", or empty, 0 or -1 for all. Newest first. */
	private static Rec orderList(StubStore s, Req r, Rec u, String side) {
		Set<Integer> wanted = new HashSet<Integer>();
		String st = r.s("od_status");
		if (st != null && !st.trim().isEmpty() && !"0".equals(st.trim()) && !"-1".equals(st.trim())) {
			for (String one : st.split("-")) {
				try {
					wanted.add(Integer.parseInt(one.trim()));
				} catch (NumberFormatException e) {
					throw new Fail(1006, "订单状态不正确");
				}
			}
		}
		List<Rec> list = new ArrayList<Rec>();
		for (Rec od : newestFirst(s.orders.where(side, u.str("user_id")), "od_ctime")) {
			expireIfLate(s, od);
			if (wanted.isEmpty() || wanted.contains(od.num("od_status"))) {
				list.add(orderItem(s, od, u.str("user_id")));
			}
		}
		return ok(page(list, r).with("timestamp", s.now()));
	}

	/** An order as its list item, with both sides' names and the viewer's own comment as "type-id". */
	static Rec orderItem(StubStore s, Rec od, String viewer) {
		Rec item = withSides(s, od.pub(), od.str("od_user"), od.str("od_guide"));
		int type = viewer.equals(od.str("od_guide")) ? 2 : 1;
		Rec mine = orderComment(s, od.str("od_id"), type);
		item.put("rm_id", mine == null ? "" : type + "-" + mine.str("rm_id"));
		return item;
	}

	/** The item with the tourist's (user_name, user_avatar) and the guide's (guide_name, guide_avatar) names and avatars. */
	static Rec withSides(StubStore s, Rec item, String touristId, String guideId) {
		Rec t = s.users.get(touristId), g = s.users.get(guideId);
		item.put("user_name", t.str("user_name"));
		item.put("user_avatar", t.str("user_avatar"));
		item.put("guide_name", g.str("user_name"));
		item.put("guide_avatar", g.str("user_avatar"));
		return item;
	}

	static Rec orderComment(StubStore s, String odId, int type) {
		for (Rec rm : s.comments.where("od_id", odId)) {
			if (rm.num("rm_type") == type) {
				return rm;
			}
		}
		return null;
	}

	private static Rec orderDetail(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec od = order(s, r);
		String uid = u.str("user_id");
		boolean isGuide = uid.equals(od.str("od_guide"));
		if (!isGuide && !uid.equals(od.str("od_user"))) {
			throw new Fail(1002, "没有权限查看该订单");
		}
		expireIfLate(s, od);
		List<Rec> items = pubs(s.orderItems.where("od_id", od.str("od_id")));
		// the order's money record on the asking side: each app shows its side's types (guide 1 and 4, tourist 1 and 2)
		List<Rec> flows = new ArrayList<Rec>();
		for (Rec f : s.flows.where("od_id", od.str("od_id"))) {
			if (f.str("of_user").equals(uid)) {
				flows.add(f.pub());
			}
		}
		Rec other = s.users.get(isGuide ? od.str("od_user") : od.str("od_guide"));
		Rec tourist = orderComment(s, od.str("od_id"), 1), guideRm = orderComment(s, od.str("od_id"), 2);
		String complaint = null;
		for (Rec it : s.intents.where("it_byid", od.str("od_id"))) {
			if (it.num("it_type") == 1 && it.str("user_id").equals(uid)) {
				complaint = it.str("it_id");
			}
		}
		Rec bean = new Rec().with("detail", new Rec().with("items", items).with("flows", flows))
				.with("contract", orderItem(s, od, uid))
				.with("remark", new Rec().with("user", tourist == null ? null : tourist.str("rm_content"))
						.with("guide", guideRm == null ? null : guideRm.str("rm_content")))
				.with("users", od.num("od_status") >= 3 ? contactUser(other) : publicUser(other))
				.with("complaint", complaint).with("timestamp", s.now());
		return ok(bean);
	}

	// ============================================================ comments, complaints, reports

	static List<Rec> comments(StubStore s, int type, String side, String userId) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec rm : newestFirst(s.comments.where(side, userId), "rm_ctime")) {
			if (rm.num("rm_type") == type) {
				list.add(rm);
			}
		}
		return list;
	}

	static String averageScore(List<Rec> comments) {
		double sum = 0;
		int n = 0;
		for (Rec rm : comments) {
			if (rm.dbl("rm_allsc") > 0) {
				sum += rm.dbl("rm_allsc");
				n++;
			}
		}
		return String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n);
	}

	static Rec commentItem(StubStore s, Rec rm) {
		Rec item = withSides(s, rm.pub(), rm.str("user_id"), rm.str("guide_id"));
		item.put("rm_ctime", rm.str("rm_ctime"));
		item.put("rm_rtime", rm.str("rm_rtime"));
		return item;
	}

	/** A page of comments, with the count of each star score (score1..score5) and the average (allsc). */
	private static Rec commentList(StubStore s, Req r, int type, String side) {
		List<Rec> all = comments(s, type, side, r.need("user_id", "缺少用户ID"));
		List<Rec> items = new ArrayList<Rec>();
		int[] stars = new int[6];
		for (Rec rm : all) {
			items.add(commentItem(s, rm));
			int star = (int) Math.round(rm.dbl("rm_allsc"));
			if (star >= 1 && star <= 5) {
				stars[star]++;
			}
		}
		Rec answer = page(items, r);
		for (int i = 1; i <= 5; i++) {
			answer.put("score" + i, stars[i]);
		}
		answer.put("allsc", averageScore(all));
		return ok(answer);
	}

	private static Rec newComment(StubStore s, Req r, int type, String touristId, String guideId, String odId) {
		String content = r.need("rm_content", "请填写评价内容");
		double[] scores = new double[3];
		double sum = 0;
		int rated = 0;
		for (int i = 0; i < 3; i++) {
			String key = "rm_score" + (i + 1);
			try {
				scores[i] = r.empty(key) ? 0 : Double.parseDouble(r.s(key));
			} catch (NumberFormatException e) {
				throw new Fail(1006, "评分格式不正确");
			}
			if (scores[i] < 0 || scores[i] > 5) {
				throw new Fail(1006, "评分应在0-5之间");
			}
			sum += scores[i];
			rated += scores[i] > 0 ? 1 : 0;
		}
		Rec service = s.services.get(guideId);
		Rec rm = new Rec().with("rm_id", s.newId()).with("rm_type", String.valueOf(type)).with("od_id", odId == null ? "" : odId)
				.with("ser_id", service == null ? "" : service.str("ser_id")).with("user_id", touristId)
				.with("guide_id", guideId).with("rm_byid", type == 1 ? guideId : touristId).with("rm_content", content)
				.with("rm_reply", "").with("rm_score1", scores[0]).with("rm_score2", scores[1]).with("rm_score3", scores[2])
				.with("rm_allsc", String.format(Locale.US, "%.1f", rated == 0 ? 0 : sum / rated))
				.with("rm_photo", r.s("rm_photo") == null ? "" : r.s("rm_photo")).with("rm_ctime", String.valueOf(s.now()))
				.with("rm_rtime", "").with("rm_status", "1");
		s.comments.put(rm.str("rm_id"), rm);
		Rec body = new Rec().with("rm_id", rm.str("rm_id")).with("rm_content", content).with("rm_ctime", rm.str("rm_ctime"))
				.with("od_id", rm.str("od_id"));
		// 10: a new comment (FendatroNoticeConstant.NTFC_SYSTEM_REMARK)
		s.notice(type == 1 ? guideId : touristId, 10, type == 1 ? "游客评价了您" : "丸子评价了您", body);
		return rm;
	}

	/** A tourist comments a finished order; the order becomes commented (7). */
	private static Rec touristComment(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec od = order(s, r);
		if (!od.str("od_user").equals(u.str("user_id"))) {
			throw new Fail(1002, "没有权限评价该订单");
		}
		if (orderComment(s, od.str("od_id"), 1) != null) {
			throw new Fail(1007, "您已评价过该订单");
		}
		requireStatus(od, 6);
		Rec rm = newComment(s, r, 1, u.str("user_id"), od.str("od_guide"), od.str("od_id"));
		// the comment's own notice tells the guide
		setStatus(s, od, 7, null);
		return ok(rm.str("rm_id"));
	}

	/**
	 * A guide comments a tourist: on a finished order (with the guide's token), or without an order
	 * (the app sends no token then) when an order ever joined the two.
	 */
	private static Rec guideComment(StubStore s, Req r) {
		String guideId = r.need("user_id", "缺少用户ID");
		String touristId = r.need("oppo_id", "缺少游客ID");
		if (!s.isGuide(guideId) || !s.users.containsKey(touristId)) {
			throw new Fail(1003, "用户不存在");
		}
		String odId = null;
		if (!r.empty("od_id")) {
			me(s, r);
			Rec od = order(s, r);
			if (!od.str("od_guide").equals(guideId) || !od.str("od_user").equals(touristId)) {
				throw new Fail(1002, "没有权限评价该订单");
			}
			requireStatus(od, 6, 7);
			if (orderComment(s, od.str("od_id"), 2) != null) {
				throw new Fail(1007, "您已评价过该订单");
			}
			odId = od.str("od_id");
		} else {
			boolean joined = false;
			for (Rec od : s.orders.where("od_guide", guideId)) {
				joined |= od.str("od_user").equals(touristId) && od.num("od_status") >= 3;
			}
			if (!joined) {
				throw new Fail(1002, "双方暂无订单，无法评价");
			}
		}
		return ok(newComment(s, r, 2, touristId, guideId, odId).str("rm_id"));
	}

	/** The one a comment is about replies to it, once. */
	private static Rec replyComment(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec rm = s.comments.get(r.need("rm_id", "缺少评论ID"));
		if (rm == null) {
			throw new Fail(1003, "评论不存在");
		}
		if (!u.str("user_id").equals(rm.str("rm_byid"))) {
			throw new Fail(1002, "只能回复对您的评价");
		}
		if (!StubStore.isEmpty(rm.str("rm_reply"))) {
			throw new Fail(1007, "您已回复过该评价");
		}
		rm.put("rm_reply", r.need("rm_reply", "请填写回复内容"));
		rm.put("rm_rtime", String.valueOf(s.now()));
		// 11: a reply to a comment (FendatroNoticeConstant.NTFC_SYSTEM_REPLY)
		s.notice(rm.num("rm_type") == 1 ? rm.str("user_id") : rm.str("guide_id"), 11, "您的评价收到了回复",
				new Rec().with("rm_id", rm.str("rm_id")).with("rm_reply", rm.str("rm_reply")).with("rm_ctime", rm.str("rm_ctime")));
		return ok(rm.str("rm_id"));
	}

	/** A complaint (1) or report (2) about an order or a user. */
	private static Rec addIntent(StubStore s, Req r, int type) {
		Rec u = me(s, r);
		String target = r.need("it_byid", "缺少投诉对象");
		if (!s.orders.containsKey(target) && !s.users.containsKey(target)) {
			throw new Fail(1003, "投诉对象不存在");
		}
		Rec it = new Rec().with("it_id", s.newId()).with("it_type", type).with("user_id", u.str("user_id"))
				.with("it_byid", target).with("it_content", r.need("it_content", "请填写详细内容")).with("it_status", 0)
				.with("it_ctime", s.now());
		s.intents.put(it.str("it_id"), it);
		return ok(it.str("it_id"));
	}

	// ============================================================ notepad

	static Rec noteOf(StubStore s, String guideId, String touristId) {
		Rec latest = null;
		for (Rec n : s.notes.where("guide_id", guideId)) {
			if (touristId.equals(n.str("user_id")) && (latest == null || n.lng("dm_utime") >= latest.lng("dm_utime"))) {
				latest = n;
			}
		}
		return latest;
	}

	/** add: a guide's note about a tourist (one per tourist: a second add updates it). Result: dm_id. */
	private static Rec saveNote(StubStore s, Req r, boolean add) {
		Rec note;
		if (add) {
			Rec u = meAs(s, r.s("guide_id"), r.s("token"));
			String touristId = r.need("user_id", "缺少游客ID");
			if (!s.users.containsKey(touristId)) {
				throw new Fail(1003, "游客不存在");
			}
			note = noteOf(s, u.str("user_id"), touristId);
			if (note == null) {
				note = new Rec().with("dm_id", s.newId()).with("guide_id", u.str("user_id")).with("user_id", touristId)
						.with("od_id", "");
				s.notes.put(note.str("dm_id"), note);
			}
		} else {
			Rec u = meAs(s, null, r.s("token"));
			note = s.notes.get(r.need("dm_id", "缺少记事本ID"));
			if (note == null) {
				throw new Fail(1003, "记事本不存在");
			}
			if (!note.str("guide_id").equals(u.str("user_id"))) {
				throw new Fail(1002, "没有权限修改该记事本");
			}
		}
		for (String k : new String[] { "dm_airport", "dm_flight", "dm_hotel", "dm_detail", "dm_note", "area_id" }) {
			note.put(k, r.s(k) == null ? "" : r.s(k));
		}
		for (String k : new String[] { "dm_start", "dm_end" }) {
			try {
				note.put(k, r.empty(k) ? 0L : Long.parseLong(r.s(k).trim()));
			} catch (NumberFormatException e) {
				throw new Fail(1006, "日期格式不正确");
			}
		}
		for (String k : new String[] { "dm_pc", "dm_cc", "dm_pick", "dm_car" }) {
			note.put(k, r.i(k, 0));
		}
		note.put("dm_utime", s.now());
		return ok(note.str("dm_id"));
	}

	// ============================================================ recommendations

	private static Rec pointList(StubStore s, Req r) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec pt : newestFirst(StubStore.list(s.points.values()), "pt_time")) {
			if ((r.empty("pt_user") || r.s("pt_user").equals(pt.str("pt_user")))
					&& (r.empty("pt_area") || r.s("pt_area").equals(pt.str("pt_area")))
					&& (r.i("pt_class", 0) == 0 || r.i("pt_class", 0) == pt.num("pt_class"))
					&& (r.empty("pt_status") || r.i("pt_status", 0) == pt.num("pt_status"))) {
				Rec u = s.users.get(pt.str("pt_user"));
				Rec g = s.guides.get(pt.str("pt_user"));
				list.add(pt.pub().with("user_name", u.str("user_name")).with("user_avatar", u.str("user_avatar"))
						.with("gd_job", g == null ? "" : g.str("gd_job")));
			}
		}
		return ok(page(list, r));
	}

	private static Rec ownPoint(StubStore s, Req r) {
		Rec u = guide(s, r);
		Rec pt = s.points.get(r.need("pt_id", "缺少推荐ID"));
		if (pt == null) {
			throw new Fail(1003, "推荐不存在");
		}
		if (!pt.str("pt_user").equals(u.str("user_id"))) {
			throw new Fail(1002, "没有权限操作该推荐");
		}
		return pt;
	}

	private static void fillPoint(StubStore s, Req r, Rec pt) {
		int cls = r.i("pt_class", 0);
		if (cls <= 0) {
			throw new Fail(1006, "请选择推荐类型");
		}
		pt.put("pt_class", cls);
		pt.put("pt_face", r.s("pt_face") == null ? "" : r.s("pt_face"));
		pt.put("pt_content", r.need("pt_content", "请填写推荐内容"));
		pt.put("pt_utime", s.now());
	}

	// ============================================================ wallet

	private static String currency(Req r) {
		return r.empty("wa_currency") ? "CNY" : r.s("wa_currency").trim();
	}

	/**
	 * The wallet with its totals as the guide's wallet screens read them: lock (the money in the
	 * wallet, held there until withdrawn; shown as the wallet balance), balance (income of orders
	 * whose trip has not ended; shown as the unfinished orders' amount), history (withdrawn).
	 */
	static Rec walletBean(StubStore s, Rec w) {
		double unfinished = 0;
		for (Rec f : s.flows.where("of_user", w.str("wa_user"))) {
			if (f.num("of_type") == 1 && f.num("of_status") == 1 && f.str("of_currency").equals(w.str("wa_currency"))
					&& tripOpen(s, f)) {
				unfinished += f.dbl("of_price");
			}
		}
		Rec bean = w.pub();
		bean.put("wa_total", StubStore.money(w.dbl("_balance")));
		bean.put("total", new Rec().with("lock", StubStore.money(w.dbl("_balance")))
				.with("balance", StubStore.money(unfinished)).with("history", StubStore.money(w.dbl("_history"))));
		return bean;
	}

	private static Rec ownWallet(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec w = s.wallets.get(r.need("wa_id", "缺少钱包ID"));
		if (w == null || !w.str("wa_user").equals(u.str("user_id"))) {
			throw new Fail(1003, "钱包不存在");
		}
		return w;
	}

	/** Binds the pay account (then locked: not yet open); with a 6-digit pay password it opens (3). */
	private static Rec setWalletAccount(StubStore s, Req r) {
		Rec w = ownWallet(s, r);
		String name = r.need("wa_accname", "请填写真实姓名");
		String account = r.need("wa_account", "请填写支付宝账号");
		String pwd = r.s("wa_password") == null ? "" : r.s("wa_password").trim();
		if (!pwd.isEmpty() && !pwd.matches("\\d{6}")) {
			throw new Fail(1006, "支付密码应为6位数字");
		}
		w.put("wa_accname", name);
		w.put("wa_account", account);
		w.put("wa_acctype", r.i("wa_acctype", 1));
		if (pwd.isEmpty()) {
			w.put("wa_status", w.get("_pay_pwd") == null ? 2 : 3);
		} else {
			w.put("_pay_pwd", s.hashPassword(pwd));
			w.put("wa_status", 3);
		}
		w.put("wa_utime", s.now());
		return ok(w.str("wa_id"));
	}

	private static Rec openWallet(StubStore s, Rec user, String currency) {
		Rec w = s.wallet(user.str("user_id"), currency);
		if (w.num("wa_status") != 3) {
			throw new Fail(1007, "请先绑定支付账号并设置支付密码");
		}
		return w;
	}

	/** Whether the flow's order is accepted and its trip not yet ended. */
	private static boolean tripOpen(StubStore s, Rec flow) {
		Rec od = s.orders.get(flow.str("od_id"));
		return od != null && od.num("od_status") == 4;
	}

	/** Withdraws one created (1) income flow, once its trip has ended (1008 before). */
	private static Rec cashFlow(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec f = s.flows.get(r.need("of_id", "缺少账单ID"));
		if (f == null || !f.str("of_user").equals(u.str("user_id")) || f.num("of_type") != 1) {
			throw new Fail(1003, "账单不存在");
		}
		if (f.num("of_status") != 1) {
			throw new Fail(1007, "该账单已提现");
		}
		if (tripOpen(s, f)) {
			throw new Fail(1008, "行程尚未结束，暂不能提现");
		}
		Rec w = openWallet(s, u, f.str("of_currency"));
		if (f.dbl("of_price") > w.dbl("_balance") + 1e-9) {
			throw new Fail(1007, "余额不足");
		}
		f.put("of_status", 3);
		f.put("of_utime", s.now());
		w.put("_balance", w.dbl("_balance") - f.dbl("of_price"));
		w.put("_history", w.dbl("_history") + f.dbl("of_price"));
		return ok(f.str("of_id"));
	}

	/** Withdraws an amount of the balance with the pay password; it is listed as money out (2, -). */
	private static Rec withdraw(StubStore s, Req r) {
		Rec u = me(s, r);
		Rec w = openWallet(s, u, currency(r));
		if (!StubStore.checkPassword(w.str("_pay_pwd"), r.s("wa_password"))) {
			throw new Fail(1102, "支付密码错误");
		}
		double amount = r.d("wf_price");
		if (amount <= 0) {
			throw new Fail(1006, "提现金额不正确");
		}
		if (amount > w.dbl("_balance") + 1e-9) {
			throw new Fail(1007, "余额不足");
		}
		w.put("_balance", w.dbl("_balance") - amount);
		w.put("_history", w.dbl("_history") + amount);
		return ok(s.addFlow(u.str("user_id"), null, amount, w.str("wa_currency"), 2, 3, "提现到 " + w.str("wa_account"))
				.str("of_id"));
	}

	// ============================================================ helpers

	/** The records as the server sends them (pub()), in the same order. */
	static List<Rec> pubs(List<Rec> recs) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec rec : recs) {
			list.add(rec.pub());
		}
		return list;
	}

	static List<Rec> newestFirst(List<Rec> list, final String timeKey) {
		List<Rec> sorted = new ArrayList<Rec>(list);
		Collections.sort(sorted, new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				int byTime = Double.compare(b.dbl(timeKey), a.dbl(timeKey));
				return byTime != 0 ? byTime : b.str(firstKey(b)).compareTo(a.str(firstKey(a)));
			}
		});
		return sorted;
	}

	/** Records' first key is their id, and ids grow with time, so they order records made in one second. */
	private static String firstKey(Rec r) {
		return r.keySet().iterator().next();
	}
}
