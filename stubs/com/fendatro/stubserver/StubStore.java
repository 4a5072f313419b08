// Replaces the app's own HTTP server (together with FendatroStubServer): the in-memory data behind
// it. Records are JSON-shaped maps named by the field names the app's beans read; keys starting with
// "_" are the server's own (password hashes, secrets) and never leave it. All access goes through
// FendatroStubServer, which holds the store's lock for each request.
package com.fendatro.stubserver;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.lib.hub.ImServer;
import com.fendatro.base.contants.FendatroConstant;
import com.fendatro.base.contants.FendatroNoticeConstant;
import com.fendatro.base.contants.FendatroNoticeConstant.NoticeType;
import com.fendatro.base.message.client.WXSDKHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StubStore {

	/** A JSON-shaped record. */
	static class Rec extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		Rec with(String key, Object value) {
			put(key, value);
			return this;
		}

		String str(String key) {
			Object v = get(key);
			return v == null ? null : String.valueOf(v);
		}

		int num(String key) {
			Object v = get(key);
			if (v instanceof Number) {
				return ((Number) v).intValue();
			}
			try {
				return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		long lng(String key) {
			Object v = get(key);
			return v instanceof Number ? ((Number) v).longValue() : 0L;
		}

		double dbl(String key) {
			Object v = get(key);
			if (v instanceof Number) {
				return ((Number) v).doubleValue();
			}
			try {
				return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** A copy without the server's own "_" keys, to send out. */
		Rec pub() {
			Rec out = new Rec();
			for (Map.Entry<String, Object> e : entrySet()) {
				if (!e.getKey().startsWith("_")) {
					out.put(e.getKey(), e.getValue());
				}
			}
			return out;
		}

		/** A copy holding only the given keys. */
		Rec pick(String... keys) {
			Rec out = new Rec();
			for (String k : keys) {
				out.put(k, get(k));
			}
			return out;
		}
	}

	/** Records by id, in insertion order. */
	static class Table extends LinkedHashMap<String, Rec> {
		private static final long serialVersionUID = 1L;

		List<Rec> where(String key, Object value) {
			List<Rec> out = new ArrayList<Rec>();
			for (Rec r : values()) {
				if (value == null ? r.get(key) == null : value.toString().equals(r.str(key))) {
					out.add(r);
				}
			}
			return out;
		}

		Rec first(String key, Object value) {
			List<Rec> list = where(key, value);
			return list.isEmpty() ? null : list.get(0);
		}
	}

	static final long TOKEN_LIFETIME = 30L * 24 * 3600;
	static final long SMS_CODE_LIFETIME = 10L * 60;
	static final long VERIFY_LIFETIME = 30L * 60;

	final SecureRandom random = new SecureRandom();
	private long lastIdSecond;
	private int idCounter;

	final Table users = new Table();
	/** guide details, by user_id */
	final Table guides = new Table();
	/** services, by user_id */
	final Table services = new Table();
	/** service price additions, by user_id + "-" + pc_type */
	final Table prices = new Table();
	/** self-introduction blocks of a guide's service */
	final Table serviceContents = new Table();
	final Table areas = new Table();
	final Table tokens = new Table();
	/** SMS codes, by phone */
	final Table smsCodes = new Table();
	/** phone verifications that a correct code earned, by phone */
	final Table verifications = new Table();
	final Table albums = new Table();
	final Table photos = new Table();
	/** calendar points, by user_id + "-" + date */
	final Table calendar = new Table();
	final Table orders = new Table();
	final Table orderItems = new Table();
	/** money flows: of orders and of wallets */
	final Table flows = new Table();
	final Table comments = new Table();
	final Table intents = new Table();
	final Table notes = new Table();
	final Table points = new Table();
	final Table wallets = new Table();
	final Table notices = new Table();
	final Table modifies = new Table();
	final Table contents = new Table();
	final Table passports = new Table();
	final Table greats = new Table();
	/** a guide's targets (tags the platform gives), by tgi_id; tg_byid is the guide */
	final Table targets = new Table();
	/** released app versions, by device name */
	final Table versions = new Table();

	/**
	 * Seconds of the wall clock. Read through Date, since Robolectric's instrumentation answers
	 * System.currentTimeMillis() with its own paused clock, while the app reads times through Date.
	 */
	long now() {
		return new java.util.Date().getTime() / 1000L;
	}

	/** A 13-hex-digit id: 8 digits of seconds and a 5-digit counter, unique in this store. */
	synchronized String newId() {
		long sec = now();
		if (sec != lastIdSecond) {
			lastIdSecond = sec;
			idCounter = random.nextInt(0x1000);
		}
		idCounter++;
		return String.format("%08x%05x", sec, idCounter & 0xfffff);
	}

	String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte x : bytes) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static String digest(String algorithm, String text) {
		try {
			return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "salt:sha256(salt + password)" */
	String hashPassword(String password) {
		String salt = randomHex(8);
		return salt + ":" + digest("SHA-256", salt + password);
	}

	static boolean checkPassword(String stored, String password) {
		if (stored == null || password == null || stored.indexOf(':') < 0) {
			return false;
		}
		String salt = stored.substring(0, stored.indexOf(':'));
		return stored.equals(salt + ":" + digest("SHA-256", salt + password));
	}

	/** Issues a token for the user; the answer is the UserLoginBean record. */
	Rec issueToken(Rec user) {
		String token = randomHex(16);
		long validity = now() + TOKEN_LIFETIME;
		tokens.put(token, new Rec().with("token", token).with("user_id", user.str("user_id")).with("validity", validity));
		return new Rec().with("token", token).with("im_pwd", user.str("_im_pwd")).with("user_id", user.str("user_id"))
				.with("validity", validity);
	}

	/** The user the token belongs to, or null when the token is unknown, expired or not this user's. */
	Rec userOfToken(String userId, String token) {
		Rec t = token == null ? null : tokens.get(token);
		if (t == null || t.lng("validity") < now() || (userId != null && !userId.equals(t.str("user_id")))) {
			return null;
		}
		return users.get(t.str("user_id"));
	}

	void dropTokens(String userId) {
		for (Rec t : tokens.where("user_id", userId)) {
			tokens.remove(t.str("token"));
		}
	}

	Rec newUser(String phone, String password) {
		String id = newId();
		long now = now();
		Rec u = new Rec().with("user_id", id).with("user_phone", phone).with("user_name", "").with("user_gender", "")
				.with("user_avatar", "").with("user_email", "").with("user_qq", "").with("user_wechat", "")
				.with("user_bkphone", "").with("user_note", "").with("user_certify", "").with("user_area", "")
				.with("user_status", 1).with("user_ctime", now).with("user_utime", now)
				.with("_pwd", password == null ? null : hashPassword(password))
				.with("_im_pwd", digest("MD5", id + randomHex(8)));
		users.put(id, u);
		return u;
	}

	Rec userByPhone(String phone) {
		return phone == null ? null : users.first("user_phone", phone);
	}

	boolean isGuide(String userId) {
		return userId != null && guides.containsKey(userId);
	}

	Rec area(String areaId) {
		return areaId == null ? null : areas.get(areaId);
	}

	/** The price key names of the eight service types; the area record holds the base price under it. */
	static final String[] PRICE_KEYS = { null, "nv_walk", "nv_car5", "pc_walk", "pc_car5", "nv_car7", "nv_car9",
			"pc_car7", "pc_car9" };

	/** The guide's price item for a type: the area base price plus the guide's addition. */
	Rec priceItem(String userId, int type) {
		Rec p = prices.get(userId + "-" + type);
		return new Rec().with("pc_type", type).with("pc_add", p == null ? 0 : p.num("pc_add"))
				.with("pc_status", p == null ? 0 : p.num("pc_status"));
	}

	/** The day price of a service type for a guide, or -1 when the guide does not offer it. */
	double dayPrice(String userId, int type) {
		Rec service = services.get(userId);
		Rec area = service == null ? null : area(service.str("area_id"));
		Rec item = priceItem(userId, type);
		if (area == null || type < 1 || type > 8 || item.num("pc_status") != 1) {
			return -1;
		}
		return area.num(PRICE_KEYS[type]) + item.num("pc_add");
	}

	Rec wallet(String userId, String currency) {
		for (Rec w : wallets.where("wa_user", userId)) {
			if (w.str("wa_currency").equals(currency)) {
				return w;
			}
		}
		Rec w = new Rec().with("wa_id", newId()).with("wa_user", userId).with("wa_accname", "").with("wa_account", "")
				.with("wa_currency", currency).with("wa_acctype", 1).with("wa_status", -1).with("wa_utime", now())
				.with("_balance", 0.0).with("_history", 0.0).with("_pay_pwd", null);
		wallets.put(w.str("wa_id"), w);
		return w;
	}

	Rec addFlow(String userId, Rec order, double price, String currency, int type, int status, String note) {
		long now = now();
		Rec f = new Rec().with("of_id", newId()).with("od_id", order == null ? "" : order.str("od_id"))
				.with("od_billno", order == null ? "" : order.str("od_billno")).with("of_user", userId)
				.with("of_price", money(price)).with("of_currency", currency).with("of_type", type)
				.with("of_status", status).with("of_note", note).with("of_ctime", now).with("of_utime", now);
		flows.put(f.str("of_id"), f);
		return f;
	}

	/** A notice for a user, its message in the shape of the app's notice items. */
	void notice(String toUser, int type, String message, Rec body) {
		long now = now();
		Rec item = new Rec().with("code", 1000).with("uuid", newId()).with("type", type).with("chat_to", toUser)
				.with("message", message).with("body", body).with("time", now);
		Rec n = new Rec().with("noti_id", item.str("uuid")).with("noti_message", FendatroStubServer.GSON.toJson(item))
				.with("noti_to", toUser).with("noti_time", now).with("noti_status", 0);
		notices.put(n.str("noti_id"), n);
		// the chat service carries it to the user as a message from the platform's account of its kind
		int kind = FendatroNoticeConstant.getNoticeType(type);
		ImServer.get().sendAs(kind == NoticeType.TYPE_ORDER ? FendatroConstant.OFFICIAL_ACCOUNTS_ID_ORDER
				: kind == NoticeType.TYPE_COMMENT ? FendatroConstant.OFFICIAL_ACCOUNTS_ID_COMMENT
						: FendatroConstant.OFFICIAL_ACCOUNTS_ID_FENDATRO_MESSAGE,
				WXSDKHelper.app_key_tourist, toUser, YWMessageChannel.createCustomMessage(n.str("noti_message"), message));
	}

	static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	static String money(double value) {
		return String.format(java.util.Locale.US, "%.2f", value);
	}

	static List<Rec> list(Collection<Rec> records) {
		return new ArrayList<Rec>(records);
	}

	/** Areas and the platform's own accounts a fresh server starts with. */
	void seed() {
		addArea("52c90c30512bc", "0", "丸子服务区域", "Fendatro", 0, 8, "CNY", 0, 0, 0, 0, 0, 0, 0, 0);
		addArea("55b0a1c2d3e41", "52c90c30512bc", "日本", "Japan", 1, 9, "CNY", 0, 0, 0, 0, 0, 0, 0, 0);
		addArea("55b0a1c2d3e42", "55b0a1c2d3e41", "东京", "Tokyo", 2, 9, "CNY", 500, 900, 1000, 1200, 300, 600, 700, 800);
		addArea("55b0a1c2d3e43", "55b0a1c2d3e41", "大阪", "Osaka", 2, 9, "CNY", 450, 850, 950, 1150, 280, 560, 660, 760);
		addArea("55b0a1c2d3e44", "55b0a1c2d3e41", "京都", "Kyoto", 2, 9, "CNY", 450, 850, 950, 1150, 280, 560, 660, 760);
		addArea("55b0a1c2d3e45", "52c90c30512bc", "泰国", "Thailand", 1, 7, "CNY", 0, 0, 0, 0, 0, 0, 0, 0);
		addArea("55b0a1c2d3e46", "55b0a1c2d3e45", "曼谷", "Bangkok", 2, 7, "CNY", 300, 600, 700, 800, 200, 400, 500, 600);
		addArea("55b0a1c2d3e47", "55b0a1c2d3e45", "清迈", "Chiang Mai", 2, 7, "CNY", 280, 560, 660, 760, 180, 380, 480, 580);
		addSystemUser("568b6ffa40a9c", "丸子订单通知");
		addSystemUser("568b7088aa3a4", "丸子评论通知");
		addSystemUser("568b76f5efca6", "丸子通知");
		addSystemUser("543cdb5b72faa", "丸子客服");
		addSystemUser("543cdc530131e", "售前客服");
		addSystemUser("543cdd3a3962e", "售后客服");
	}

	private void addArea(String id, String parent, String name, String en, int level, int timezone, String currency, int nvWalk,
			int nvCar5, int nvCar7, int nvCar9, int pcWalk, int pcCar5, int pcCar7, int pcCar9) {
		Rec a = new Rec().with("area_id", id).with("area_fid", parent).with("area_name", name)
				.with("area_index", en.substring(0, 1).toUpperCase()).with("area_pin", en.toLowerCase()).with("area_en", en)
				.with("area_level", level).with("area_show", 1).with("area_timezone", timezone).with("area_currency", currency)
				.with("tp_run", nvWalk).with("tp_car", nvCar5).with("pp_run", pcWalk).with("pp_car", pcCar5)
				.with("area_note", "").with("select_time", 0).with("nv_walk", nvWalk).with("nv_car5", nvCar5)
				.with("nv_car7", nvCar7).with("nv_car9", nvCar9).with("pc_walk", pcWalk).with("pc_car5", pcCar5)
				.with("pc_car7", pcCar7).with("pc_car9", pcCar9);
		areas.put(id, a);
	}

	private void addSystemUser(String id, String name) {
		long now = now();
		users.put(id, new Rec().with("user_id", id).with("user_name", name).with("user_avatar", "").with("user_area", "")
				.with("user_status", 1).with("user_ctime", now).with("user_utime", now).with("_system", true));
	}
}
