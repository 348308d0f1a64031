package com.lorretra.xysdk.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's answers for game detail, gift lists, gift codes and gift bags. Games and their
 * gifts (each with its pool of codes) are added by a test through addGame/addGift; a claim hands
 * the user the next code of the pool once and keeps it in the user's bag.
 */
public final class GiftActions {

	public static final class Game {
		public final String name;
		public final String appid;
		public final String packagename;
		public String icon = "";
		public long size;
		public long downloadTimes;
		public String download = "";
		final Map<String, Gift> gifts = new LinkedHashMap<>();

		Game(String name, String appid, String packagename) {
			this.name = name;
			this.appid = appid;
			this.packagename = packagename;
		}
	}

	public static final class Gift {
		public final Game game;
		public final String name;
		public final String content;
		public final String method;
		public final String date;
		public final int total;
		/** The codes not handed out yet. */
		public final List<String> pool = new ArrayList<>();

		Gift(Game game, String name, String content, String method, String date, List<String> codes) {
			this.game = game;
			this.name = name;
			this.content = content;
			this.method = method;
			this.date = date;
			this.total = codes.size();
			this.pool.addAll(codes);
		}

		public synchronized int left() {
			return pool.size();
		}
	}

	/** A code handed to a user. */
	public static final class Held {
		public final Gift gift;
		public final String code;
		public final String startDate;

		Held(Gift gift, String code, String startDate) {
			this.gift = gift;
			this.code = code;
			this.startDate = startDate;
		}
	}

	private static volatile GiftActions current;

	final Map<String, Game> games = new LinkedHashMap<>();
	/** Codes each user holds, by username. */
	final Map<String, List<Held>> bags = new ConcurrentHashMap<>();
	public final Accounts accounts;

	private GiftActions(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The state of the stand-in started last. */
	public static GiftActions current() {
		return current;
	}

	public synchronized Game addGame(String name, String appid, String packagename) {
		Game g = new Game(name, appid, packagename);
		games.put(name, g);
		return g;
	}

	public synchronized Gift addGift(String gameName, String name, String content, String method, String date,
			String... codes) {
		Game game = games.get(gameName);
		Gift gift = new Gift(game, name, content, method, date, Arrays.asList(codes));
		game.gifts.put(name, gift);
		return gift;
	}

	public List<Held> bag(String username) {
		return bags.computeIfAbsent(username, k -> new ArrayList<>());
	}

	static void register(ServiceStub stub, Accounts accounts) {
		GiftActions state = new GiftActions(accounts);
		current = state;
		stub.on("service.php#getgamegifts", state::gameGifts);
		stub.on("service.php#getgamedetail", state::gameDetail);
		stub.on("service.php#getgiftdetail", state::giftDetail);
		stub.on("service.php#getgiftcode", state::giftCode);
		stub.on("service.php#getusergifts", state::userGifts);
		stub.on("service.php#getallgifts", state::allGifts);
	}

	/** The game named by "gamename", else the one of "appid". */
	private synchronized Game game(ServiceStub.Request r) {
		if (r.param("gamename") != null) {
			return games.get(r.param("gamename"));
		}
		for (Game g : games.values()) {
			if (g.appid.equals(r.param("appid"))) {
				return g;
			}
		}
		return null;
	}

	private Held held(String username, Gift gift) {
		for (Held h : bag(username)) {
			if (h.gift == gift) {
				return h;
			}
		}
		return null;
	}

	/** A game's gifts; with a username, the ones that user holds carry status 1 and the code. */
	private synchronized Object gameGifts(ServiceStub.Request r) throws Exception {
		Game game = game(r);
		if (game == null) {
			return error(1, "游戏不存在");
		}
		JSONArray list = new JSONArray();
		for (Gift gift : game.gifts.values()) {
			Held h = r.param("username") == null ? null : held(r.param("username"), gift);
			list.put(new JSONObject().put("name", gift.name).put("game_name", game.name).put("content", gift.content)
					.put("date", gift.date).put("left", gift.left()).put("total", gift.total)
					.put("status", h == null ? 0 : 1).put("code", h == null ? "" : h.code));
		}
		return new JSONObject().put("rc", 0).put("name", list);
	}

	private synchronized Object gameDetail(ServiceStub.Request r) throws Exception {
		Game game = game(r);
		if (game == null) {
			return error(1, "游戏不存在");
		}
		return new JSONObject().put("rc", 0).put("app", new JSONObject().put("name", game.name)
				.put("packagename", game.packagename).put("icon", game.icon).put("size", String.valueOf(game.size))
				.put("downloadTimes", String.valueOf(game.downloadTimes)).put("download", game.download));
	}

	private synchronized Object giftDetail(ServiceStub.Request r) throws Exception {
		Game game = game(r);
		if (game == null) {
			return error(1, "游戏不存在");
		}
		JSONArray list = new JSONArray();
		for (Gift gift : game.gifts.values()) {
			list.put(new JSONObject().put("name", gift.name).put("game_name", game.name).put("icon", game.icon)
					.put("content", gift.content).put("method", gift.method).put("date", gift.date)
					.put("left", gift.left()).put("total", gift.total));
		}
		return new JSONObject().put("rc", 0).put("name", list);
	}

	/** Hands the user the next code of the gift's pool, once, and keeps it in the user's bag. */
	private synchronized Object giftCode(ServiceStub.Request r) throws Exception {
		String username = r.param("username");
		if (accounts.get(username) == null) {
			return error(1, "请先登录");
		}
		Game game = game(r);
		Gift gift = game == null ? null : game.gifts.get(r.param("giftname"));
		if (gift == null) {
			return error(1, "礼包不存在");
		}
		if (held(username, gift) != null) {
			return error(2, "已领取过该礼包");
		}
		String code = claim(username, gift);
		if (code == null) {
			return error(3, "礼包已领完");
		}
		return new JSONObject().put("rc", 0).put("code", new JSONArray().put(new JSONObject().put("code", code)));
	}

	/** Hands username the next code of gift and keeps it in the bag; null when none is left. */
	public synchronized String claim(String username, Gift gift) {
		if (gift.pool.isEmpty()) {
			return null;
		}
		String code = gift.pool.remove(0);
		bag(username).add(new Held(gift, code, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		return code;
	}

	/** The codes a signed-in user holds, in the order handed out. */
	private synchronized Object userGifts(ServiceStub.Request r) throws Exception {
		Accounts.Account a = accounts.get(r.param("username"));
		if (a == null || !a.password.equals(r.param("password"))) {
			return error(1, "用户名或密码错误");
		}
		JSONArray list = new JSONArray();
		for (Held h : bag(a.username)) {
			list.put(new JSONObject().put("code", h.code).put("start_date", h.startDate).put("date", h.gift.date)
					.put("icon", h.gift.game.icon).put("gameName", h.gift.game.name).put("giftsName", h.gift.name)
					.put("source", "sdk"));
		}
		return new JSONObject().put("rc", 0).put("usergifts", list);
	}

	/** The games that have gifts; none at all leaves the list out. */
	private synchronized Object allGifts(ServiceStub.Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (Game g : games.values()) {
			if (!g.gifts.isEmpty()) {
				list.put(new JSONObject().put("gameName", g.name).put("icon", g.icon).put("appid", g.appid)
						.put("source", "sdk").put("gift_count", String.valueOf(g.gifts.size())));
			}
		}
		JSONObject reply = new JSONObject().put("rc", 0);
		return list.length() == 0 ? reply : reply.put("gameName", list);
	}

	private static JSONObject error(int rc, String msg) throws Exception {
		return new JSONObject().put("rc", rc).put("msg", msg);
	}
}
