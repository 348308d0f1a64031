package com.lorretra.xysdk.stub;

import java.util.List;

import org.json.JSONObject;

/**
 * The stand-in's answers for the account centre's coupon count, bind/change phone and change
 * password. SMS codes are drawn at random per phone and kept in Accounts.smsCodes until used;
 * passwords are compared as the SDK sends them (MD5). A first binding gives BIND_POINTS points and
 * BIND_EXPERIENCE experience.
 */
final class CenterActions {
	static final int BIND_POINTS = 20;
	static final int BIND_EXPERIENCE = 10;

	private CenterActions() {
	}

	private static JSONObject rc(int rc, String msg) throws Exception {
		return new JSONObject().put("rc", rc).put("msg", msg);
	}

	static void register(ServiceStub stub, Accounts accounts) {
		// SMS types: 3 the bound phone before a rebind, 4 a phone to bind (or the new one), 5 a
		// phone to bind at a third-party login.
		for (String type : new String[] {"3", "4", "5"}) {
			stub.on("SendTemplateSMS.php#" + type, accounts::sendSms);
		}
		// rc -2: the number already belongs to an account.
		stub.on("account.php#check_account", r -> {
			String phone = r.param("phonenumber");
			return accounts.byPhone(phone) != null || accounts.get(phone) != null ? rc(-2, "已注册") : rc(0, "");
		});
		stub.on("account.php#bindphonenumber", r -> {
			Accounts.Account a = accounts.get(r.param("username"));
			String phone = r.param("phonenumber");
			if (a == null) {
				return rc(1, "用户不存在");
			}
			if (!accounts.codeMatches(phone, r.param("smscode"))) {
				return rc(-8, "短信验证错误");
			}
			if (accounts.byPhone(phone) != null) {
				return rc(-11, "此号码已绑定其他账号");
			}
			accounts.smsCodes.remove(phone);
			a.phone = phone;
			if (r.param("password") != null && !r.param("password").isEmpty()) {
				a.password = r.param("password");
			}
			a.points += BIND_POINTS;
			a.experience += BIND_EXPERIENCE;
			return rc(0, "").put("bindphonepoints", BIND_POINTS).put("bindphoneexperience", BIND_EXPERIENCE)
					.put("presenttickets", PayActions.current().handOver(a.username));
		});
		// rc -4: the old password does not match.
		stub.on("account.php#changepassword", r -> {
			Accounts.Account a = accounts.get(r.param("username"));
			if (a == null || !a.password.equals(r.param("oldpassword"))) {
				return rc(-4, "原密码错误");
			}
			a.password = r.param("password");
			return rc(0, "");
		});
		// Needs the code sent to the bound phone and the one sent to the new phone.
		stub.on("rebindphone.php", r -> {
			Accounts.Account a = accounts.get(r.param("username"));
			String phone = r.param("newphone");
			if (a == null) {
				return rc(1, "用户不存在");
			}
			if (!accounts.codeMatches(a.phone, r.param("oldcode")) || !accounts.codeMatches(phone, r.param("newcode"))) {
				return rc(-8, "短信验证错误");
			}
			Accounts.Account other = accounts.byPhone(phone);
			if (other != null && other != a) {
				return rc(-11, "此号码已绑定其他账号");
			}
			accounts.smsCodes.remove(a.phone);
			accounts.smsCodes.remove(phone);
			a.phone = phone;
			return rc(0, "").put("bindphonepoints", 0).put("bindphoneexperience", 0).put("presentticketcount", 0);
		});
		// The account centre's coupon line: the user's valid tickets.
		stub.on("getdiscountticketcount.php", r -> {
			Accounts.Account a = accounts.get(r.param("username"));
			if (a == null) {
				return rc(1, "用户不存在");
			}
			int count = 0;
			List<PayActions.Ticket> list = PayActions.current().tickets.get(a.username);
			if (list != null) {
				for (PayActions.Ticket t : list) {
					count += t.valid() ? 1 : 0;
				}
			}
			return rc(0, "").put("count", count);
		});
	}
}
