package com.lorretra.xysdk.stub;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's answers for levels, tasks, attendance, retroactive sign, privileges and points exchange.
 * Points, experience, level and coins (in hundredths) live on the shared account; sign-ins and the
 * points exchanged per day are kept here by username. The attendance week runs Monday to Sunday.
 */
public final class PointsActions {
	/** Experience each level starts at, level 1 first. */
	static final int[] LEVEL_EXPERIENCE = {0, 100, 300, 600, 1000, 2000, 4000, 8000, 15000, 30000};
	/** Points and experience for signing on each day of the week, then for all seven days. */
	static final int[][] ATTENDANCE_AWARD = {{10, 5}, {10, 5}, {15, 5}, {15, 10}, {20, 10}, {20, 10}, {30, 15}};
	static final int[] WEEK_AWARD = {100, 50};
	/** Make-up cost of each day of the week, in hundredths of a coin. */
	static final int[] RETROACTIVE_COST = {100, 100, 200, 200, 300, 300, 400};
	static final int RATIO = 100;
	static final int DAILY_EXCHANGE_LIMIT = 1000;

	private final Map<String, Set<LocalDate>> signed = new ConcurrentHashMap<>();
	private final Map<String, Integer> exchangedToday = new ConcurrentHashMap<>();

	private static volatile PointsActions current;

	/** The shared accounts, for tests to give a player points, coins or a phone. */
	public final Accounts accounts;
	/** The stand-in's today; null is the real date. */
	public volatile LocalDate today;

	private PointsActions(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The state of the stand-in started last. */
	public static PointsActions current() {
		return current;
	}

	LocalDate today() {
		return today == null ? LocalDate.now() : today;
	}

	static int level(int experience) {
		int level = 1;
		for (int i = 0; i < LEVEL_EXPERIENCE.length; i++) {
			if (experience >= LEVEL_EXPERIENCE[i]) {
				level = i + 1;
			}
		}
		return level;
	}

	static JSONObject levelInfo(Accounts.Account a) throws Exception {
		return new JSONObject().put("level", String.valueOf(a.level)).put("experience", a.experience)
				.put("monthrechargerebate", a.level);
	}

	/** The account named by the request's username whose password matches, or null. */
	private Accounts.Account user(ServiceStub.Request r) {
		Accounts.Account a = accounts.get(r.param("username"));
		return a != null && a.password.equals(r.param("password")) ? a : null;
	}

	private Set<LocalDate> signedDays(Accounts.Account a) {
		return signed.computeIfAbsent(a.username, k -> ConcurrentHashMap.newKeySet());
	}

	/**
	 * Marks a day signed and adds its award, plus the week award when it completes the week; answers
	 * the new totals as the sign and make-up replies carry them.
	 */
	private JSONObject sign(Accounts.Account a, LocalDate day) throws Exception {
		Set<LocalDate> days = signedDays(a);
		days.add(day);
		int index = day.getDayOfWeek().getValue() - 1;
		a.points += ATTENDANCE_AWARD[index][0];
		a.experience += ATTENDANCE_AWARD[index][1];
		int weekPoints = 0;
		int weekExperience = 0;
		LocalDate monday = day.minusDays(index);
		boolean allWeek = true;
		for (int i = 0; i < 7; i++) {
			allWeek &= days.contains(monday.plusDays(i));
		}
		if (allWeek) {
			weekPoints = WEEK_AWARD[0];
			weekExperience = WEEK_AWARD[1];
			a.points += weekPoints;
			a.experience += weekExperience;
		}
		a.level = level(a.experience);
		JSONArray presented = PayActions.current().handOver(a.username);
		return new JSONObject().put("rc", 0).put("points", a.points).put("experience", a.experience)
				.put("continueawardpoints", weekPoints).put("continueawardexperience", weekExperience)
				.put("presenttickets", presented).put("presentticketcount", presented.length());
	}

	static void register(ServiceStub stub, Accounts accounts) {
		PointsActions p = new PointsActions(accounts);
		current = p;
		stub.on("geteverydaytasks.php", r -> {
			JSONArray tasks = new JSONArray();
			for (int i = 0; i < 7; i++) {
				tasks.put(new JSONObject().put("category", "attendance").put("points", ATTENDANCE_AWARD[i][0])
						.put("experience", ATTENDANCE_AWARD[i][1]).put("continuousday", i + 1));
			}
			tasks.put(new JSONObject().put("category", "allattendance").put("points", WEEK_AWARD[0])
					.put("experience", WEEK_AWARD[1]).put("continuousday", 7));
			return new JSONObject().put("rc", 0).put("tasks", tasks);
		});
		stub.on("getattendance.php", r -> {
			Accounts.Account a = p.user(r);
			if (a == null) {
				return new JSONObject().put("rc", 1).put("msg", "no such user");
			}
			LocalDate today = p.today();
			int current = today.getDayOfWeek().getValue();
			LocalDate monday = today.minusDays(current - 1);
			JSONArray days = new JSONArray();
			for (int i = 0; i < 7; i++) {
				LocalDate day = monday.plusDays(i);
				days.put(new JSONObject().put("done", p.signedDays(a).contains(day) ? 1 : 0).put("category", "attendance")
						.put("taskdate", String.valueOf(day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond())));
			}
			return new JSONObject().put("rc", 0).put("current", current).put("attendance", days);
		});
		stub.on("attendance.php", r -> {
			Accounts.Account a = p.user(r);
			if (a == null) {
				return new JSONObject().put("rc", 2).put("msg", "no such user");
			}
			if (p.signedDays(a).contains(p.today())) {
				return new JSONObject().put("rc", 1).put("msg", "already signed today");
			}
			return p.sign(a, p.today());
		});
		stub.on("getretroactiveinfo.php", r -> {
			JSONArray costs = new JSONArray();
			for (int cost : RETROACTIVE_COST) {
				costs.put(new JSONObject().put("costxyb", cost));
			}
			return new JSONObject().put("rc", 0).put("retroactivexybs", costs);
		});
		stub.on("retroactive.php", r -> {
			Accounts.Account a = p.user(r);
			if (a == null) {
				return new JSONObject().put("rc", 1).put("msg", "no such user");
			}
			int index = Integer.parseInt(r.param("index"));
			LocalDate today = p.today();
			LocalDate day = today.minusDays(today.getDayOfWeek().getValue() - index);
			if (index < 1 || !day.isBefore(today) || p.signedDays(a).contains(day)) {
				return new JSONObject().put("rc", 4).put("msg", "day cannot be made up");
			}
			if (a.coins < RETROACTIVE_COST[index - 1]) {
				return new JSONObject().put("rc", 2).put("msg", "balance too low");
			}
			a.coins -= RETROACTIVE_COST[index - 1];
			return p.sign(a, day).put("day", index);
		});
		stub.on("getlevellist.php", r -> {
			Accounts.Account a = p.user(r);
			if (a == null) {
				return new JSONObject().put("rc", 1).put("msg", "no such user");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < LEVEL_EXPERIENCE.length; i++) {
				list.put(new JSONObject().put("level", String.valueOf(i + 1)).put("experience", String.valueOf(LEVEL_EXPERIENCE[i]))
						.put("monthrechargerebate", String.valueOf(i + 1)).put("ticketname", "满减券").put("ticketcount", String.valueOf(i)));
			}
			return new JSONObject().put("rc", 0).put("levellist", list).put("levelinfo", levelInfo(a));
		});
		stub.on("getrechargerebate.php", r -> {
			Accounts.Account a = p.user(r);
			if (a == null) {
				return new JSONObject().put("rc", 1).put("msg", "no such user");
			}
			return new JSONObject().put("rc", 0).put("levelinfo", levelInfo(a));
		});
		// The level-info request is answered with the privilege state the screens read from it.
		stub.on("getlevelinfo.php", r -> {
			Accounts.Account a = p.user(r);
			if (a == null) {
				return new JSONObject().put("rc", 1).put("msg", "no such user");
			}
			return new JSONObject().put("rc", 0).put("privilegeused", 0).put("rebatetype", "random").put("maxrebate", a.level);
		});
		stub.on("pointsconvertinfo.php", r -> new JSONObject().put("rc", 0).put("ratio", RATIO).put("validitytime", "12"));
		stub.on("pointsconvertxyb.php", r -> {
			Accounts.Account a = p.user(r);
			int points = Integer.parseInt(r.param("points"));
			String key = r.param("username") + "@" + p.today();
			if (a == null) {
				return new JSONObject().put("rc", 1).put("msg", "no such user");
			}
			if (a.phone == null || a.phone.isEmpty()) {
				return new JSONObject().put("rc", 2).put("msg", "bind a phone first");
			}
			if (p.exchangedToday.getOrDefault(key, 0) + points > DAILY_EXCHANGE_LIMIT) {
				return new JSONObject().put("rc", 3).put("msg", "daily limit reached");
			}
			if (points < RATIO || points > a.points) {
				return new JSONObject().put("rc", 4).put("msg", "not enough points");
			}
			p.exchangedToday.merge(key, points, Integer::sum);
			a.points -= points;
			a.coins += points * 100 / RATIO;
			return new JSONObject().put("rc", 0).put("points", a.points);
		});
	}
}
