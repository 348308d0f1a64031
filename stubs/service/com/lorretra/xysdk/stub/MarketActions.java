package com.lorretra.xysdk.stub;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's answers for the market: the statistics events, the app catalogue (app info by appid, the "guess you
 * like" list) and the files to download, served whole or from a Range offset.
 */
public final class MarketActions {

	/** An app of the catalogue; its APK is size bytes generated from its package name. */
	public static final class App {
		public final String appid;
		public final String id;
		public final String name;
		public final String packageName;
		public final int size;
		public int downloads;

		App(String appid, String id, String name, String packageName, int size) {
			this.appid = appid;
			this.id = id;
			this.name = name;
			this.packageName = packageName;
			this.size = size;
		}

		public String downloadUrl() {
			return "http://files.game-market.example/apk/" + packageName + ".apk";
		}

		public String iconUrl() {
			return "http://files.game-market.example/img/" + packageName + ".png";
		}
	}

	static final Map<String, App> apps = new ConcurrentHashMap<>();
	/** The statistics events the SDK reported (login, detail, click), in order. */
	public static final List<JSONObject> events = new CopyOnWriteArrayList<>();

	private MarketActions() {
	}

	/** Adds an app to the catalogue. */
	public static App addApp(String appid, String name, String packageName, int size) {
		App app = new App(appid, String.valueOf(1000 + apps.size()), name, packageName, size);
		apps.put(packageName, app);
		return app;
	}

	/** The bytes the stand-in serves for an app's APK. */
	public static byte[] apkBytes(App app) {
		byte[] seed = app.packageName.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[app.size];
		for (int i = 0; i < out.length; i++) {
			// Each byte is a package-name byte plus the number of whole passes over the name,
			// which gives the app's size and repeatable content but no real APK archive.
			out[i] = (byte) (seed[i % seed.length] + i / seed.length);
		}
		return out;
	}


	static void register(ServiceStub stub, Accounts accounts) {
		apps.clear();
		events.clear();
		stub.on("service.php#postacsdkmanagementop", r -> {
			events.add(new JSONObject(r.params));
			return new JSONObject().put("rc", 0);
		});
		stub.on("index.php#GetInfoFromAppid", r -> {
			JSONArray apk = new JSONArray();
			for (App app : apps.values()) {
				if (app.appid.equals(r.param("appid"))) {
					apk.put(new JSONObject().put("id", app.id).put("iconUrl", app.iconUrl()));
				}
			}
			return new JSONObject().put("apk", apk);
		});
		stub.on("service.php#getguesslike", r -> {
			JSONArray list = new JSONArray();
			for (App app : apps.values()) {
				if (!app.appid.equals(r.param("appid"))) {
					list.put(new JSONObject().put("imageurl", app.iconUrl()).put("appinfo", new JSONObject()
							.put("name", app.name).put("packagename", app.packageName).put("iconurl", app.iconUrl())
							.put("downloadurl", app.downloadUrl()).put("apksize", String.valueOf(app.size))
							.put("downloadtimes", String.valueOf(app.downloads))));
				}
			}
			return new JSONObject().put("apps", list);
		});
		stub.on("*.apk", r -> {
			String name = r.file();
			for (App app : apps.values()) {
				if (name.equals(app.packageName + ".apk")) {
					return serveRange(apkBytes(app), r.headers.get("range"), app);
				}
			}
			return new ServiceStub.Reply(404, new byte[0]);
		});
	}

	private static ServiceStub.Reply serveRange(byte[] data, String range, App app) {
		int from = 0;
		if (range != null && range.startsWith("bytes=")) {
			// Only the start of the range is read. An end such as bytes=100-199 is ignored and
			// everything from 100 is sent, and a suffix range such as bytes=-500 is served from 0,
			// whereas HTTP would send just the named bytes.
			String start = range.substring(6, range.indexOf('-'));
			from = start.isEmpty() ? 0 : Integer.parseInt(start);
		}
		if (from >= data.length && data.length > 0) {
			ServiceStub.Reply reply = new ServiceStub.Reply(416, new byte[0]);
			reply.headers.put("Content-Range", "bytes */" + data.length);
			return reply;
		}
		if (from == 0) {
			app.downloads++;
		}
		byte[] part = new byte[data.length - from];
		System.arraycopy(data, from, part, 0, part.length);
		ServiceStub.Reply reply = new ServiceStub.Reply(from > 0 ? 206 : 200, part);
		if (from > 0) {
			reply.headers.put("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		return reply;
	}

}
