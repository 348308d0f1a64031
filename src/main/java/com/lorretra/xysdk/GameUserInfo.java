/*
 * Holds one logged-in game user's fields as a plain mutable bean. initSDK creates the instance in
 * SdkStore and XYSDK.onLoginSucceeded fills it from the login JSON. The authenticated flag is set
 * separately by the caller and is not derived inside this class. Two accessor pairs differ from
 * their fields: getId and setId read and write accountId, and getId_type and setId_type read and
 * write idType.
 */
package com.lorretra.xysdk;

public class GameUserInfo {
	/**
	 * 游戏用户的账号
	 */
	private String username;
	/**
	 * sdk账号登录的签名
	 */
	private String sign;
	private String timestamp;
	private int userflag;
	/**
	 * 是否已经认证
	 */
	private boolean authenticated;
	/**
	 * 是否是国外
	 */
	private boolean oversea;
	private String accountId;
	private String birthday;
	private int idType;

	/**
	 * 获取用户生日
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * Returns accountId, which onLoginSucceeded fills from the JSON "id" key with optString, so it
	 * is empty when that key is missing.
	 */
	public String getId() {
		return accountId;
	}

	public int getId_type() {
		return idType;
	}

	public String getSign() {
		return sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public int getUserflag() {
		return userflag;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * 返回游戏用户是否已经认证
	 */
	public boolean isAuthenticated() {
		return authenticated;
	}

	public boolean isOversea() {
		return oversea;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setId(String id) {
		this.accountId = id;
	}

	public void setId_type(int idType) {
		this.idType = idType;
	}

	public void setOversea(boolean oversea) {
		this.oversea = oversea;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserflag(int userflag) {
		this.userflag = userflag;
	}

	/**
	 * 设置游戏用户的账号
	 */
	public void setUsername(String username) {
		this.username = username;
	}
}
