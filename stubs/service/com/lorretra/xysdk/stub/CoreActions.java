package com.lorretra.xysdk.stub;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's answers for config (appauth), logout, heartbeat, the activity the screens
 * share, bookings and the installed-app records. Apps are registered by a test or the
 * example through addApp; an unknown app id or a wrong sign is refused.
 */
public final class CoreActions {

	public static final class App {
		public final String appid;
		public final String secret;
		public final String name;
		/** Feature bits as the config reply carries them (bit 5 tourist, bit 6 real name...). */
		public int ft;
		/** Real name at login: 0 not asked, 1 asked (the player may close the page), 2 required. */
		public int realname;
		/** 1: the SDK runs the heartbeat after login. */
		public int durationctrl;
		public String path = "";

		App(String appid, String secret, String name) {
			this.appid = appid;
			this.secret = secret;
			this.name = name;
		}
	}

	private static volatile CoreActions current;

	/** The shared accounts, for tests to create a player. */
	public final Accounts accounts;
	final Map<String, App> apps = new ConcurrentHashMap<>();
	/** What the next heartbeat of a user answers: rc 1 (forced logout) or rc 2 with this message. */
	final Map<String, String> heartbeatNotices = new ConcurrentHashMap<>();
	final Map<String, Boolean> kicked = new ConcurrentHashMap<>();
	/** Users whose logout reached the stand-in, in order. */
	public final List<String> logouts = new ArrayList<>();
	final Map<String, List<JSONObject>> installed = new ConcurrentHashMap<>();
	final Map<String, List<JSONObject>> bookings = new ConcurrentHashMap<>();
	/** The activity getactivitydescription answers; null: none running. */
	public volatile JSONObject activity;

	private CoreActions(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The state of the stand-in started last. */
	public static CoreActions current() {
		return current;
	}

	public App addApp(String appid, String secret, String name) {
		App app = new App(appid, secret, name);
		apps.put(appid, app);
		return app;
	}

	/** The user's next heartbeat answers rc 1: the SDK logs the user out. */
	public void kick(String username) {
		kicked.put(username, Boolean.TRUE);
	}

	/** The user's next heartbeat answers rc 2 with this message. */
	public void notice(String username, String message) {
		heartbeatNotices.put(username, message);
	}

	public List<JSONObject> installedApps(String username) {
		return installed.computeIfAbsent(username, k -> new ArrayList<>());
	}

	public List<JSONObject> bookings(String username) {
		return bookings.computeIfAbsent(username, k -> new ArrayList<>());
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static JSONObject rc(int rc, String msg) throws Exception {
		return new JSONObject().put("rc", rc).put("msg", msg);
	}

	/** The account named by the request's username whose password matches, or null. */
	private Accounts.Account user(ServiceStub.Request r) {
		Accounts.Account a = accounts.get(r.param("username"));
		return a != null && a.password.equals(r.param("password")) ? a : null;
	}

	private static JSONArray page(List<JSONObject> all, ServiceStub.Request r) {
		int position = Integer.parseInt(r.param("position"));
		int count = Integer.parseInt(r.param("count"));
		JSONArray out = new JSONArray();
		synchronized (all) {
			for (int i = position; i < Math.min(all.size(), position + count); i++) {
				out.put(all.get(i));
			}
		}
		return out;
	}

	static void register(ServiceStub stub, Accounts accounts) {
		CoreActions c = new CoreActions(accounts);
		current = c;
		stub.on("appauth.php", r -> {
			App app = c.apps.get(String.valueOf(r.param("appid")));
			if (app == null) {
				return rc(1, "unknown appid");
			}
			String sign = md5(r.param("appid") + r.param("channel") + r.param("hostchannel") + r.param("version") + app.secret);
			if (!sign.equals(r.param("sign"))) {
				return rc(2, "bad sign");
			}
			return new JSONObject().put("rc", 0).put("name", app.name).put("ft", app.ft)
					.put("qqopen", new JSONObject()).put("wxopen", new JSONObject())
					.put("durationctrl", app.durationctrl).put("path", app.path);
		});
		stub.on("account.php#logout", r -> {
			Accounts.Account a = accounts.get(r.param("username"));
			if (a == null) {
				return rc(1, "no such user");
			}
			a.token = null;
			synchronized (c.logouts) {
				c.logouts.add(a.username);
			}
			return rc(0, "");
		});
		stub.on("account.php#heartbeat", r -> {
			String username = r.param("username");
			if (accounts.get(username) == null || c.kicked.remove(username) != null) {
				return rc(1, "logged out");
			}
			String notice = c.heartbeatNotices.remove(username);
			if (notice != null) {
				return rc(2, notice).put("left", 0);
			}
			return rc(0, "");
		});
		stub.on("getactivitydescription.php", r -> {
			JSONObject activity = c.activity;
			return activity == null ? rc(0, "") : rc(0, "").put("activity", activity);
		});
		stub.on("installpush.php", r -> {
			Accounts.Account a = c.user(r);
			if (a == null) {
				return rc(1, "no such user");
			}
			List<JSONObject> apps = c.installedApps(a.username);
			synchronized (apps) {
				for (JSONObject o : apps) {
					if (o.getString("packagename").equals(r.param("packagename"))) {
						return rc(0, "");
					}
				}
				apps.add(new JSONObject().put("appname", r.param("appname")).put("packagename", r.param("packagename")));
			}
			return rc(0, "");
		});
		stub.on("installfetch.php", r -> {
			Accounts.Account a = c.user(r);
			if (a == null) {
				return rc(1, "no such user");
			}
			List<JSONObject> apps = c.installedApps(a.username);
			return rc(0, "").put("count", apps.size()).put("apps", page(apps, r));
		});
		stub.on("bookinggame.php", r -> {
			Accounts.Account a = c.user(r);
			if (a == null) {
				return rc(1, "no such user");
			}
			List<JSONObject> list = c.bookings(a.username);
			synchronized (list) {
				list.add(new JSONObject().put("bookingid", r.param("bookingid")).put("download", r.param("download"))
						.put("downloaded", 0));
			}
			return rc(0, "");
		});
		stub.on("downloadgame.php", r -> {
			Accounts.Account a = c.user(r);
			if (a == null) {
				return rc(1, "no such user");
			}
			List<JSONObject> list = c.bookings(a.username);
			synchronized (list) {
				for (JSONObject o : list) {
					if (o.getString("bookingid").equals(r.param("bookingid"))) {
						o.put("downloaded", 1);
						return rc(0, "");
					}
				}
			}
			return rc(3, "no such booking");
		});
		stub.on("getgamebooking.php", r -> {
			Accounts.Account a = c.user(r);
			if (a == null) {
				return rc(1, "no such user");
			}
			List<JSONObject> list = c.bookings(a.username);
			return rc(0, "").put("count", list.size()).put("bookings", page(list, r));
		});
	}
}
