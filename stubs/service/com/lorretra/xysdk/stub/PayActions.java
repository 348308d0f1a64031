package com.lorretra.xysdk.stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's answers for orders, pay channels, pay results, rebates and tickets. Orders are
 * kept by id and stay unpaid: only a test's own markPaid (or coins the test gave the account)
 * pays; a paid recharge (custom recharge_rebate) adds its amount and rebate to the account's coins.
 * Coupons ("tickets") are kept by username; amounts are in hundredths. Coupons a test granted wait
 * until the account's next login, check-in or bind-phone reply hands them over.
 */
public final class PayActions {
	/** The channels the service offers, with the device type each is for. */
	static final String[][] CHANNELS = {{"支付宝扫码支付", "2"}, {"微信扫码支付", "2"}, {"支付宝", "0"},
			{"银联手机支付", "0"}, {"微信支付", "1"}};
	static final int PAGE = 10;
	/** Recharge rebate stages: from this amount on, this percent comes back. */
	static final int[][] RECHARGE_REBATE = {{10000, 5}, {50000, 8}};
	/** A paid order of this amount or more presents a coupon of PRESENT_OFF off PRESENT_MIN. */
	static final int PRESENT_MIN = 5000;
	static final int PRESENT_OFF = 500;
	/** Size of the pay plugin package the download serves (over 512 KB, so progress is reported). */
	static final int PLUGIN_SIZE = 600 * 1024;

	public static final class Order {
		public final String id;
		public final String channel;
		public final int amount;
		/** The fields of the order request as received. */
		public final Map<String, String> request;
		public volatile boolean paid;
		/** Tickets the payment presented to the player. */
		public final List<Ticket> presented = new CopyOnWriteArrayList<>();

		Order(String id, String channel, int amount, Map<String, String> request) {
			this.id = id;
			this.channel = channel;
			this.amount = amount;
			this.request = request;
		}
	}

	public static final class Ticket {
		public final int id;
		public final String name;
		/** "discount" (rate, e.g. 85 for 8.5折) or "coupon" (reduceamount off from overamount). */
		public final String category;
		public final int rate;
		public final int reduceamount;
		public final int overamount;
		/** End date, in seconds. */
		public final long enddate;
		/** "full", "whitelist" or "blacklist" of the appids in apps (appid to game name). */
		public String limittype = "full";
		public final Map<String, String> apps = new ConcurrentHashMap<>();
		public volatile boolean used;

		Ticket(int id, String name, String category, int rate, int reduceamount, int overamount, long enddate) {
			this.id = id;
			this.name = name;
			this.category = category;
			this.rate = rate;
			this.reduceamount = reduceamount;
			this.overamount = overamount;
			this.enddate = enddate;
		}

		boolean usableFor(String appid) {
			if ("whitelist".equals(limittype)) {
				return apps.containsKey(appid);
			}
			return !"blacklist".equals(limittype) || !apps.containsKey(appid);
		}

		boolean valid() {
			return !used && enddate * 1000L > System.currentTimeMillis();
		}
	}

	private static volatile PayActions current;

	public final Accounts accounts;
	public final Map<String, Order> orders = new ConcurrentHashMap<>();
	public final Map<String, List<Ticket>> tickets = new ConcurrentHashMap<>();
	/** Granted tickets not yet handed over, by username. */
	private final Map<String, List<Ticket>> granted = new ConcurrentHashMap<>();
	private final Map<String, Order> latestPaid = new ConcurrentHashMap<>();
	private final AtomicInteger nextId = new AtomicInteger(1);

	private PayActions(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The pay state of the stand-in started last. */
	public static PayActions current() {
		return current;
	}

	/** A test's own call: the order is paid from now on. */
	public void markPaid(String orderId) {
		paid(orders.get(orderId));
	}

	private void paid(Order o) {
		if (o.paid) {
			return;
		}
		o.paid = true;
		latestPaid.put(o.request.get("username"), o);
		Accounts.Account a = accounts.get(o.request.get("username"));
		if ("recharge_rebate".equals(o.request.get("custom")) && a != null) {
			a.coins += o.amount + rebate(o);
		}
		if (o.amount >= PRESENT_MIN) {
			o.presented.add(giveTicket(o.request.get("username"), "满减券", "coupon", 0, PRESENT_OFF, PRESENT_MIN,
					System.currentTimeMillis() / 1000 + 30 * 86400));
		}
	}

	private static int rebate(Order o) {
		int percent = 0;
		for (int[] stage : RECHARGE_REBATE) {
			percent = "recharge_rebate".equals(o.request.get("custom")) && o.amount >= stage[0] ? stage[1] : percent;
		}
		return o.amount * percent / 100;
	}

	public Ticket giveTicket(String username, String name, String category, int rate, int reduceamount,
			int overamount, long enddate) {
		return addTicket(tickets, username, name, category, rate, reduceamount, overamount, enddate);
	}

	/** A test's own call: a ticket the user's next login, check-in or bind-phone reply hands over. */
	public Ticket grantTicket(String username, String name, String category, int rate, int reduceamount,
			int overamount, long enddate) {
		return addTicket(granted, username, name, category, rate, reduceamount, overamount, enddate);
	}

	private Ticket addTicket(Map<String, List<Ticket>> to, String username, String name, String category, int rate,
			int reduceamount, int overamount, long enddate) {
		Ticket t = new Ticket(nextId.getAndIncrement(), name, category, rate, reduceamount, overamount, enddate);
		to.computeIfAbsent(username, k -> new CopyOnWriteArrayList<>()).add(t);
		return t;
	}

	/** The user's granted tickets as a reply's presenttickets, once; they are the user's from now on. */
	JSONArray handOver(String username) throws Exception {
		List<Ticket> list = granted.remove(username);
		if (list == null) {
			return new JSONArray();
		}
		tickets.computeIfAbsent(username, k -> new CopyOnWriteArrayList<>()).addAll(list);
		return presented(list);
	}

	private static JSONArray presented(List<Ticket> list) throws Exception {
		JSONArray presented = new JSONArray();
		for (Ticket t : list) {
			presented.put(new JSONObject().put("count", 1).put("ticket", new JSONObject().put("id", t.id)
					.put("name", t.name).put("category", t.category).put("rate", t.rate).put("reduceamount", t.reduceamount)
					.put("overamount", t.overamount).put("enddate", t.enddate)));
		}
		return presented;
	}

	private Ticket ticket(String username, String id) {
		for (Ticket t : tickets.getOrDefault(username, new ArrayList<>())) {
			if (String.valueOf(t.id).equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static JSONObject rc(int rc, String msg) throws Exception {
		return new JSONObject().put("rc", rc).put("msg", msg);
	}

	/** pay.php: a charge for a channel, after the chosen coupon. */
	private Object order(ServiceStub.Request r) throws Exception {
		if (accounts.get(r.param("username")) == null) {
			return rc(3, "用户不存在");
		}
		int amount = Integer.parseInt(r.param("amount"));
		if (amount <= 0) {
			return rc(3, "金额错误");
		}
		String ticketId = r.param("discountid");
		if (ticketId != null && !"0".equals(ticketId)) {
			Ticket t = ticket(r.param("username"), ticketId);
			if (t == null || !t.valid() || !t.usableFor(r.param("appid"))
					|| "coupon".equals(t.category) && amount < t.overamount) {
				return " discount ticket error";
			}
			amount = "discount".equals(t.category) ? (int) Math.ceil(amount * t.rate / 100.0) : amount - t.reduceamount;
		}
		String channel = r.param("paytype");
		Order o = new Order("ch_" + nextId.getAndIncrement(), channel, amount, new ConcurrentHashMap<>(r.params));
		orders.put(o.id, o);
		return new JSONObject().put("rc", 0).put("id", o.id).put("channel", channel).put("amount", amount)
				.put("paid", false).put("credential", new JSONObject().put(channel, "charge:" + o.id));
	}

	/** xypay.php: pays with the account's platform coins. */
	private Object coinPay(ServiceStub.Request r) throws Exception {
		Accounts.Account a = accounts.get(r.param("username"));
		if (a == null || !a.password.equals(r.param("password"))) {
			return rc(1, "用户名或密码错误");
		}
		int amount = Integer.parseInt(r.param("amount"));
		if (amount <= 0 || a.coins < amount) {
			return rc(4, "余额不足");
		}
		a.coins -= amount;
		Order o = new Order("xy_" + nextId.getAndIncrement(), "xypay", amount, new ConcurrentHashMap<>(r.params));
		orders.put(o.id, o);
		paid(o);
		return new JSONObject().put("rc", 0).put("id", o.id).put("xymoney", a.coins).put("presenttickets", presented(o.presented));
	}

	/** getdiscountticket.php: the user's valid (or other) tickets from position on. */
	private Object ticketList(ServiceStub.Request r) throws Exception {
		if (accounts.get(r.param("username")) == null) {
			return rc(1, "用户不存在");
		}
		boolean wantValid = "valid".equals(r.param("type"));
		List<Ticket> matching = new ArrayList<>();
		for (Ticket t : tickets.getOrDefault(r.param("username"), new ArrayList<>())) {
			if ("all".equals(r.param("type")) || t.valid() == wantValid) {
				matching.add(t);
			}
		}
		JSONArray page = new JSONArray();
		int from = Integer.parseInt(r.param("position"));
		for (int i = from; i < matching.size() && i < from + PAGE; i++) {
			Ticket t = matching.get(i);
			page.put(new JSONObject().put("id", t.id).put("name", t.name).put("category", t.category)
					.put("rate", t.rate).put("reduceamount", t.reduceamount).put("overamount", t.overamount)
					.put("enddate", t.enddate).put("useable", t.usableFor(r.param("appid")) ? 1 : 0));
		}
		return new JSONObject().put("rc", 0).put("count", PAGE).put("tickets", page);
	}

	/** getdiscountapps.php: which games a ticket applies to. */
	private Object ticketApps(ServiceStub.Request r) throws Exception {
		Ticket t = ticket(r.param("username"), r.param("ticketid"));
		if (t == null) {
			return rc(1, "优惠券不存在");
		}
		JSONArray apps = new JSONArray();
		for (Map.Entry<String, String> e : t.apps.entrySet()) {
			apps.put(new JSONObject().put("appid", e.getKey()).put("name", e.getValue()));
		}
		return new JSONObject().put("rc", 0).put("limittype", t.limittype).put("apps", apps);
	}

	static void register(ServiceStub stub, Accounts accounts) {
		PayActions p = new PayActions(accounts);
		current = p;
		stub.on("paychannel.php", r -> {
			JSONArray channels = new JSONArray();
			for (String[] c : CHANNELS) {
				channels.put(new JSONObject().put("name", c[0]).put("device", Integer.parseInt(c[1])));
			}
			return channels;
		});
		stub.on("pay.php", p::order);
		stub.on("xypay.php", p::coinPay);
		stub.on("payresult.php", r -> {
			Order o = p.orders.get(r.param("chargeid"));
			return o == null ? rc(2, "订单不存在") : new JSONObject().put("rc", o.paid ? 1 : 0);
		});
		stub.on("getrebateinfo.php", r -> {
			Order o = p.orders.get(r.param("chargeid"));
			if (o == null || !o.paid) {
				return rc(1, "订单未支付");
			}
			JSONArray rebates = new JSONArray();
			if (rebate(o) > 0) {
				rebates.put(new JSONObject().put("amount", rebate(o)).put("enddate", "-1"));
			}
			return new JSONObject().put("rc", 0).put("category", "recharge_rebate").put("rebates", rebates);
		});
		stub.on("getpresentticketcount.php", r -> {
			Order o = p.latestPaid.get(String.valueOf(r.param("username")));
			return new JSONObject().put("rc", 0).put("count", o == null ? 0 : o.presented.size());
		});
		stub.on("getdiscountticket.php", p::ticketList);
		stub.on("getdiscountapps.php", p::ticketApps);
		stub.on("getvaliddiscountticket.php", r -> {
			if (accounts.get(r.param("username")) == null) {
				return rc(1, "用户不存在");
			}
			int count = 0;
			for (Ticket t : p.tickets.getOrDefault(r.param("username"), new ArrayList<>())) {
				count += t.valid() && t.usableFor(r.param("appid")) ? 1 : 0;
			}
			return new JSONObject().put("rc", 0).put("count", count);
		});
		stub.on("XYPay.apk", r -> {
			byte[] apk = new byte[PLUGIN_SIZE];
			byte[] head = "PK stand-in pay plugin".getBytes(StandardCharsets.UTF_8);
			System.arraycopy(head, 0, apk, 0, head.length);
			return apk;
		});
	}
}
