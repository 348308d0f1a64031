package com.lorretra.xysdk.stub;

import java.util.ArrayList;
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
		final List<String> pool = new ArrayList<>();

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
	private final Accounts accounts;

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
		Gift gift = new Gift(game, name, content, method, date, java.util.Arrays.asList(codes));
		game.gifts.put(name, gift);
		return gift;
	}

	public List<Held> bag(String username) {
		return bags.computeIfAbsent(username, k -> new ArrayList<>());
	}

	static void register(ServiceStub stub, Accounts accounts) {
		GiftActions state = new GiftActions(accounts);
		current = state;
	}

	private static JSONObject error(int rc, String msg) throws Exception {
		return new JSONObject().put("rc", rc).put("msg", msg);
	}
}
