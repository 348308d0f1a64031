package com.lorretra.xysdk.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** The stand-in's in-memory accounts, shared by every area. */
public final class Accounts {

	public static final class Account {
		public final String username;
		public String password;
		public String phone = "";
		public String token;
		public String uid;
		public int coins;
		public int points;
		public int experience;
		public int level = 1;
		public String realName = "";
		public String idCard = "";

		Account(String username, String password, String uid) {
			this.username = username;
			this.password = password;
			this.uid = uid;
		}
	}

	private final AtomicInteger nextUid = new AtomicInteger(10001);
	public final Map<String, Account> byName = new ConcurrentHashMap<>();
	/** SMS codes sent, by phone number. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

	/** The SMS service: a random 6-digit code for a well-formed phone number, kept until used. */
	public Object sendSms(ServiceStub.Request r) throws Exception {
		String phone = r.param("phonenumber");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return new JSONObject().put("success", "false").put("errorcode", "isv.MOBILE_NUMBER_ILLEGAL");
		}
		// The code is only stored in smsCodes and never sent to the phone, unlike a real SMS
		// service, so a test reads it from the map to pass it back.
		smsCodes.put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
		return new JSONObject().put("success", "true");
	}

	/** Whether code is the one last sent to phone. */
	public boolean codeMatches(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	public Account create(String username, String password) {
		Account a = new Account(username, password, String.valueOf(nextUid.getAndIncrement()));
		byName.put(username, a);
		return a;
	}

	public Account get(String username) {
		return username == null ? null : byName.get(username);
	}

	public Account byToken(String token) {
		if (token == null) {
			return null;
		}
		for (Account a : byName.values()) {
			if (token.equals(a.token)) {
				return a;
			}
		}
		return null;
	}

	public Account byPhone(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		for (Account a : byName.values()) {
			if (phone.equals(a.phone)) {
				return a;
			}
		}
		return null;
	}
}
