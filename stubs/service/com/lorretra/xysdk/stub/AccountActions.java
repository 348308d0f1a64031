package com.lorretra.xysdk.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * The stand-in's answers for login, registration, SMS codes, password reset, real-name and
 * third-party sign-in. Passwords are compared as the SDK sends them (MD5). The first login of an
 * account gives LOGIN_POINTS / LOGIN_EXPERIENCE; a phone registration gives the bind-phone reward.
 * QQ and WeChat are outside services: their OAuth is stood in for here too (a sign-in gives a
 * code, the code gives a token, the token gives the openid).
 */
public final class AccountActions {
	static final int LOGIN_POINTS = 5;
	static final int LOGIN_EXPERIENCE = 10;
	/** Trial accounts handed out before the service answers rc -15. */
	static final int TRIAL_LIMIT = 3;

	private static volatile AccountActions current;

	private final Accounts accounts;
	private final AtomicInteger trials = new AtomicInteger();
	/** Accounts that already had their login reward. */
	private final Map<String, Boolean> rewarded = new ConcurrentHashMap<>();
	/** OAuth: code -> "type:openid", token -> "type:openid", "type:openid" -> account name. */
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Map<String, String> thirdParty = new ConcurrentHashMap<>();

	private AccountActions(Accounts accounts) {
		this.accounts = accounts;
	}

	/** The state of the stand-in started last. */
	public static AccountActions current() {
		return current;
	}

	/**
	 * What the QQ ("qq") or WeChat ("wx") sign-in page does when the player signs in as openid: a
	 * one-time code that the page hands back in its redirect.
	 */
	public String signIn(String type, String openid) {
		String code = random(16);
		codes.put(code, type + ":" + openid);
		return code;
	}

	private static String random(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append("abcdefghijkmnpqrstuvwxyz23456789".charAt(ThreadLocalRandom.current().nextInt(32)));
		}
		return sb.toString();
	}

	private static JSONObject rc(int rc, String msg) throws Exception {
		return new JSONObject().put("rc", rc).put("msg", msg);
	}

	/**
	 * The login reply: the user's data the SDK keeps, today's login reward and the coupons granted
	 * since. ft is the app's; verifyid carries the app's real-name setting (bit 0 or 1) and, in bit
	 * 2, whether the account has recorded an ID.
	 */
	private JSONObject loginReply(Accounts.Account a, ServiceStub.Request r) throws Exception {
		int points = 0;
		int experience = 0;
		if (rewarded.putIfAbsent(a.username, Boolean.TRUE) == null) {
			points = LOGIN_POINTS;
			experience = LOGIN_EXPERIENCE;
			a.points += points;
			a.experience += experience;
		}
		a.token = random(24);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String birthday = a.idCard.length() == 18 ? a.idCard.substring(6, 14) : "";
		CoreActions.App app = CoreActions.current().apps.get(String.valueOf(r.param("appid")));
		int verifyid = (app == null ? 0 : app.realname) | (a.idCard.isEmpty() ? 0 : 4);
		return rc(0, "").put("username", a.username).put("phonenumber", a.phone).put("timestamp", timestamp)
				.put("sign", CoreActions.md5(a.username + timestamp + a.token)).put("token", a.token)
				.put("birthday", birthday).put("oversea", false).put("id_type", 0).put("id", a.uid)
				.put("ft", app == null ? 0 : app.ft).put("verifyid", verifyid).put("points", points)
				.put("experience", experience).put("presenttickets", PayActions.current().handOver(a.username));
	}

	static void register(ServiceStub stub, Accounts accounts) {
		AccountActions s = new AccountActions(accounts);
		current = s;
		// SMS types: 1 a phone to register, 2 the phone of a forgotten password.
		for (String type : new String[] {"1", "2"}) {
			stub.on("SendTemplateSMS.php#" + type, accounts::sendSms);
		}
		// rc -4: no such user or a wrong password.
		stub.on("account.php#login", r -> {
			Accounts.Account a = r.param("phonenumber") != null ? accounts.byPhone(r.param("phonenumber"))
					: accounts.get(r.param("username"));
			if (a == null || !a.password.equals(r.param("password"))) {
				return rc(-4, "用户名或密码错误");
			}
			return s.loginReply(a, r);
		});
		// With a phone number: its SMS code (rc -8) and a free number (rc -3); with a user name:
		// rc -2 when it is taken.
		stub.on("account.php#register", r -> {
			String phone = r.param("phonenumber");
			if (phone == null) {
				if (accounts.get(r.param("username")) != null) {
					return rc(-2, "用户名已存在");
				}
				accounts.create(r.param("username"), r.param("password"));
				return rc(0, "");
			}
			if (!accounts.codeMatches(phone, r.param("smscode"))) {
				return rc(-8, "短信验证错误");
			}
			if (accounts.byPhone(phone) != null || accounts.get(phone) != null) {
				return rc(-3, "注册失败");
			}
			accounts.smsCodes.remove(phone);
			Accounts.Account a = accounts.create(phone, r.param("password"));
			a.phone = phone;
			a.points += CenterActions.BIND_POINTS;
			a.experience += CenterActions.BIND_EXPERIENCE;
			return rc(0, "").put("points", 0).put("experience", 0).put("bindphonepoints", CenterActions.BIND_POINTS)
					.put("bindphoneexperience", CenterActions.BIND_EXPERIENCE);
		});
		// rc -2: no account has this phone number.
		stub.on("account.php#check_phone", r -> accounts.byPhone(r.param("phonenumber")) == null ? rc(-2, "账户不存在") : rc(0, ""));
		stub.on("account.php#resetpassword", r -> {
			String phone = r.param("phonenumber");
			Accounts.Account a = accounts.byPhone(phone);
			if (!accounts.codeMatches(phone, r.param("smscode"))) {
				return rc(-8, "短信验证错误");
			}
			if (a == null) {
				return rc(1, "账户不存在");
			}
			accounts.smsCodes.remove(phone);
			a.password = r.param("password");
			return rc(0, "");
		});
		// rc -15 once the day's trial accounts are handed out.
		stub.on("account.php#generate_account", r -> {
			if (s.trials.incrementAndGet() > TRIAL_LIMIT) {
				return rc(-15, "今日试玩账号已分配完");
			}
			String name = "guest" + random(6);
			String password = random(8);
			accounts.create(name, CoreActions.md5(password));
			return rc(0, "").put("username", name).put("password", password);
		});
		// The token must be one the QQ / WeChat stand-in gave for this openid (rc -4 otherwise).
		// The first login of an openid makes its account and answers newaccount 1.
		stub.on("account.php#thirdpartylogin", r -> {
			String key = r.param("thirdlogintype") + ":" + r.param("openid");
			if (!key.equals(s.tokens.get(String.valueOf(r.param("accesstoken"))))) {
				return rc(-4, "授权无效");
			}
			String name = s.thirdParty.get(key);
			if (name == null) {
				name = r.param("thirdlogintype") + "_" + random(8);
				s.thirdParty.put(key, name);
				accounts.create(name, CoreActions.md5(random(8)));
				return rc(0, "").put("newaccount", "1");
			}
			String password = random(8);
			Accounts.Account a = accounts.get(name);
			a.password = CoreActions.md5(password);
			return s.loginReply(a, r).put("newaccount", "0").put("password", password);
		});
		// Real name: the saved name and number, and a new one (rc 3: the number is another name's).
		stub.on("getidcard.php", r -> {
			Accounts.Account a = accounts.get(r.param("username"));
			if (a == null || !a.password.equals(r.param("password"))) {
				return rc(1, "用户不存在");
			}
			return rc(0, "").put("idcard", new JSONObject().put("idnumber", a.idCard).put("name", a.realName).toString());
		});
		stub.on("recordidcard.php", r -> {
			Accounts.Account a = accounts.get(r.param("username"));
			if (a == null || !a.password.equals(r.param("password"))) {
				return rc(1, "用户不存在");
			}
			for (Accounts.Account other : accounts.byName.values()) {
				if (other != a && other.idCard.equals(r.param("idnumber")) && !other.realName.equals(r.param("name"))) {
					return rc(3, "姓名与身份证号码不匹配");
				}
			}
			a.idCard = r.param("idnumber");
			a.realName = r.param("name");
			return rc(0, "");
		});
		// WeChat: code -> token and openid in one JSON answer.
		stub.on("access_token", r -> {
			String who = s.codes.remove(String.valueOf(r.param("code")));
			if (who == null || !who.startsWith("wx:")) {
				return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
			}
			String token = random(32);
			s.tokens.put(token, who);
			return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", who.substring(3));
		});
		// QQ: code -> token as form text, then token -> openid in a callback( ... ) answer.
		stub.on("token", r -> {
			String who = s.codes.remove(String.valueOf(r.param("code")));
			if (who == null || !who.startsWith("qq:")) {
				return "callback( {\"error\":100019,\"error_description\":\"code to access token error\"} );";
			}
			String token = random(32);
			s.tokens.put(token, who);
			return "access_token=" + token + "&expires_in=7776000&refresh_token=" + random(32);
		});
		stub.on("me", r -> {
			String who = s.tokens.get(String.valueOf(r.param("access_token")));
			if (who == null || !who.startsWith("qq:")) {
				return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );";
			}
			return "callback( {\"openid\":\"" + who.substring(3) + "\"} );";
		});
	}
}
