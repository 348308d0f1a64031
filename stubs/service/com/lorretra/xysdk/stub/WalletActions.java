package com.lorretra.xysdk.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's answers for coin records, bills, transaction records and coupon history. By
 * username it holds the player's RMB payments, coin bill entries and expiring coin grants (a test
 * adds them); coupons are the pay area's tickets. Amounts are in hundredths, times in seconds;
 * lists are paged by the request's position/start, newest first.
 */
public final class WalletActions {
	static final int PAGE = 10;

	/** An RMB payment, or (channel "xyb") an entry of the coin bill. */
	public static final class Order {
		public final String orderno;
		public final String channel;
		public final int amount;
		public final String subject;
		public final String appname;
		public final String category;
		public final long createdtime = System.currentTimeMillis() / 1000L;
		/** The coupon the payment used, or null. */
		public final PayActions.Ticket ticket;

		Order(String orderno, String channel, int amount, String subject, String appname, String category,
				PayActions.Ticket ticket) {
			this.orderno = orderno;
			this.channel = channel;
			this.amount = amount;
			this.subject = subject;
			this.appname = appname;
			this.category = category;
			this.ticket = ticket;
		}
	}

	private static volatile WalletActions current;

	public final Accounts accounts;
	final Map<String, List<Order>> payments = new ConcurrentHashMap<>();
	final Map<String, List<Order>> bills = new ConcurrentHashMap<>();
	/** Coins that expire: {amount, end date in seconds}. */
	final Map<String, List<long[]>> grants = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(1);

	private WalletActions(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The wallet state of the stand-in started last. */
	public static WalletActions current() {
		return current;
	}

	/** A paid RMB payment of the user; the coupon it used (or null) is used from now on. */
	public Order addPayment(String username, String channel, int amount, String subject, String appname,
			PayActions.Ticket ticket) {
		if (ticket != null) {
			ticket.used = true;
		}
		Order o = new Order("P" + nextId.getAndIncrement(), channel, amount, subject, appname, "", ticket);
		list(payments, username).add(0, o);
		return o;
	}

	/** A coin bill entry ("充值", "消费"...); a negative amount is spent. */
	public Order addBill(String username, String subject, String category, int amount) {
		Order o = new Order("B" + nextId.getAndIncrement(), "xyb", amount, subject, "", category, null);
		list(bills, username).add(0, o);
		return o;
	}

	/** Coins given to the user that expire at enddate (seconds). */
	public void addGrant(String username, int amount, long enddate) {
		list(grants, username).add(new long[] {amount, enddate});
	}

	private static <T> List<T> list(Map<String, List<T>> map, String username) {
		return map.computeIfAbsent(username, k -> new CopyOnWriteArrayList<>());
	}

	private static JSONObject rc(int rc, String msg) throws Exception {
		return new JSONObject().put("rc", rc).put("msg", msg);
	}

	private Accounts.Account signedIn(ServiceStub.Request r) {
		Accounts.Account a = accounts.get(r.param("username"));
		return a != null && a.password.equals(r.param("password")) ? a : null;
	}

	private static int from(ServiceStub.Request r, String field) {
		String v = r.param(field);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	/** getaccountinfo.php: balance (coins plus unexpired grants), points, experience and level. */
	private Object accountInfo(ServiceStub.Request r) throws Exception {
		Accounts.Account a = signedIn(r);
		if (a == null) {
			return rc(1, "用户名或密码错误");
		}
		int granted = 0;
		for (long[] g : list(grants, a.username)) {
			granted += g[0];
		}
		return new JSONObject().put("rc", 0).put("xymoney", a.coins + granted).put("points", a.points)
				.put("experience", a.experience).put("level", String.valueOf(a.level)).put("lastyearpoints", 0)
				.put("points_overdue_date", 0);
	}

	/** gettokenlist.php: the long-term coins and a page of the expiring grants. */
	private Object tokenList(ServiceStub.Request r) throws Exception {
		Accounts.Account a = signedIn(r);
		if (a == null) {
			return rc(1, "用户名或密码错误");
		}
		List<long[]> all = list(grants, a.username);
		int granted = 0;
		JSONArray page = new JSONArray();
		for (int i = 0; i < all.size(); i++) {
			granted += all.get(i)[0];
			if (i >= from(r, "position") && i < from(r, "position") + PAGE) {
				page.put(new JSONObject().put("token", all.get(i)[0]).put("enddate", all.get(i)[1]));
			}
		}
		return new JSONObject().put("rc", 0).put("recharge", a.coins).put("rebate", 0).put("token", granted)
				.put("count", all.size()).put("recorders", page);
	}

	/** getxybbill.php and account.php#paymentrecord: a page of the bill or of the payments. */
	private Object records(ServiceStub.Request r, Map<String, List<Order>> source, String field) throws Exception {
		Accounts.Account a = signedIn(r);
		if (a == null) {
			return rc(1, "用户名或密码错误");
		}
		List<Order> all = list(source, a.username);
		JSONArray page = new JSONArray();
		for (int i = from(r, field); i < all.size() && i < from(r, field) + PAGE; i++) {
			Order o = all.get(i);
			Object ticket = new JSONArray();
			if (o.ticket != null) {
				ticket = new JSONObject().put("name", o.ticket.name).put("category", o.ticket.category)
						.put("rate", o.ticket.rate).put("reduceamount", o.ticket.reduceamount);
			}
			page.put(new JSONObject().put("orderno", o.orderno).put("channel", o.channel).put("amount", o.amount)
					.put("subject", o.subject).put("appname", o.appname).put("category", o.category)
					.put("createdtime", o.createdtime).put("ticket", ticket));
		}
		return new JSONObject().put("rc", 0).put("maxcount", PAGE).put("record", page);
	}

	/** getdiscountticket.php with type invalid: the user's used and expired coupons. */
	private Object ticketHistory(ServiceStub.Request r) throws Exception {
		Accounts.Account a = signedIn(r);
		if (a == null) {
			return rc(1, "用户名或密码错误");
		}
		List<PayActions.Ticket> past = new ArrayList<>();
		for (PayActions.Ticket t : PayActions.current().tickets.getOrDefault(a.username, new ArrayList<>())) {
			if (!t.valid()) {
				past.add(t);
			}
		}
		JSONArray page = new JSONArray();
		for (int i = from(r, "position"); i < past.size() && i < from(r, "position") + PAGE; i++) {
			PayActions.Ticket t = past.get(i);
			page.put(new JSONObject().put("id", t.id).put("name", t.name).put("category", t.category)
					.put("rate", t.rate).put("reduceamount", t.reduceamount).put("overamount", t.overamount)
					.put("enddate", t.enddate).put("usedid", t.used ? t.id : 0));
		}
		return new JSONObject().put("rc", 0).put("count", PAGE).put("tickets", page);
	}

	static void register(ServiceStub stub, Accounts accounts) {
		WalletActions w = new WalletActions(accounts);
		current = w;
		stub.on("getaccountinfo.php", w::accountInfo);
		stub.on("gettokenlist.php", w::tokenList);
		stub.on("getxybbill.php", r -> w.records(r, w.bills, "position"));
		stub.on("account.php#paymentrecord", r -> w.records(r, w.payments, "start"));
		stub.on("getdiscountticket.php#invalid", w::ticketHistory);
	}
}
