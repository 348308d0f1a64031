/*
 * Trades a third-party authorization code for an access token and user id, for "wx" or "qq"
 * logins, on a background thread. The token goes into the activity's cachedText and the openid
 * into cachedTitle, then both are copied into SdkStore. The result reaches loginHandler as 13 on
 * success, or as -100 for an empty reply, a missing field or any exception. The QQ path needs two
 * requests: the token comes back form-encoded, and the openid is fetched by a second call using
 * that token.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.request.SdkStore;

import org.json.JSONObject;

final class ThirdLoginOAuthTokenTask implements Runnable {
	private final String loginType;
	private final String authCode;
	final ThirdLoginActivity activity;

	ThirdLoginOAuthTokenTask(ThirdLoginActivity activity,String loginType, String authCode) {
		this.activity = activity;
		this.loginType = loginType;
		this.authCode = authCode;
	}

	@Override
	public final void run() {
		try {
			String accessUrl;
			JSONObject jsonObj;
			if (this.loginType.equals("wx")) {
				accessUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + this.authCode + "&grant_type=authorization_code";
				String accessStr = ThirdLoginActivity.downloadText(accessUrl);
				// A null or empty reply stops the task with -100 before any JSON parsing.
				if (accessStr == null || accessStr.equals("") || accessStr.length() == 0) {
					this.activity.loginHandler.sendEmptyMessage(-100);
					return;
				}
				jsonObj = new JSONObject(accessStr);
				this.activity.cachedText = jsonObj.optString("access_token", "");
				this.activity.cachedTitle = jsonObj.optString("openid", "");
			} else if (this.loginType.equals("qq")) {
				accessUrl = "https://graph.qq.com/oauth2.0/token?grant_type=authorization_code" + "&client_id=" + "YOUR_QQ_CLIENT_ID" + "&client_secret=" + "YOUR_QQ_CLIENT_SECRET" + "&code=" + this.authCode + "&redirect_uri=" + "http://www.vendor.example";
				String result = ThirdLoginActivity.downloadText(accessUrl);
				if (result == null || result.equals("") || result.length() == 0) {
					this.activity.loginHandler.sendEmptyMessage(-100);
					return;
				}
				// The token is the text between "access_token=" and the next "&"; a result of "-1"
				// is treated as no token and ends with -100.
				this.activity.cachedText = ThirdLoginActivity.substringBetween(result, "access_token=", "&");
				if (this.activity.cachedText.equals("-1")) {
					this.activity.loginHandler.sendEmptyMessage(-100);
					return;
				}
				accessUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + this.activity.cachedText;
				result = ThirdLoginActivity.downloadText(accessUrl);
				if (result == null || result.equals("") || result.length() == 0) {
					this.activity.loginHandler.sendEmptyMessage(-100);
					return;
				}
				// The openid reply wraps its JSON in parentheses, so only the text between the
				// first "(" and the first ")" is parsed; a reply that makes substring or parsing
				// throw is reported as -100 by the catch.
				String jsonStr = result.substring(result.indexOf("(") + 1, result.indexOf(")"));
				jsonObj = new JSONObject(jsonStr);
				this.activity.cachedTitle = jsonObj.optString("openid");
				// optString without a default yields "" for a missing openid, so this check
				// catches a reply that parsed but carried no id.
				if (this.activity.cachedTitle.equals("")) {
					this.activity.loginHandler.sendEmptyMessage(-100);
					return;
				}
			}
			// Both branches reach this point only on success; for any other loginType no request
			// is made and the values already cached are stored and reported with 13.
			SdkStore.thirdPartyToken = this.activity.cachedText;
			SdkStore.userIdentifier = this.activity.cachedTitle;
			this.activity.loginHandler.sendEmptyMessage(13);
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.loginHandler.sendEmptyMessage(-100);
		}
	}
}
