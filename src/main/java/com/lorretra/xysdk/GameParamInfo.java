package com.lorretra.xysdk;

/**
 * The game's app id and app secret, handed to XYSDK.initSDK; the secret signs every request.
 */
public class GameParamInfo {
	private final String appid;
	private final String appsecret;

	/**
	 * Both values are stored exactly as given. Nothing here checks for null or empty.
	 */
	public GameParamInfo(String appid, String appsecret) {
		this.appid = appid;
		this.appsecret = appsecret;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppsecret() {
		return appsecret;
	}
}
