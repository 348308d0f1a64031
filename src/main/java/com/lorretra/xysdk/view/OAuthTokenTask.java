/*
 * Exchanges a third-party sign-in code for a token and user id. It writes both to the dialog's
 * fields and then to SdkStore before sending 13. Every failure path, including any exception,
 * sends -100 instead.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.request.SdkStore;

import org.json.JSONObject;

/**
 * Turns the sign-in code into the access token and openid, then has the handler log in (13).
 */
final class OAuthTokenTask implements Runnable {
	private final String loginType;
	private final String authCode;
	final LoginDialog dialog;

	OAuthTokenTask(LoginDialog dialog, String loginType, String authCode) {
		this.dialog = dialog;
		this.loginType = loginType;
		this.authCode = authCode;
	}

	@Override
	public final void run() {
		try {
			// Any loginType other than the WeChat one takes the QQ path.
			if (loginType.equals(SdkStore.loginTypeWx)) {
				String result = LoginDialog.downloadText("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
						+ "&secret=YOUR_WX_APP_SECRET&code=" + authCode + "&grant_type=authorization_code");
				if (result.equals("")) {
					dialog.handler.sendEmptyMessage(-100);
					return;
				}
				JSONObject json = new JSONObject(result);
				// optString gives "" when a key is missing from the reply.
				dialog.thirdPartyToken = json.optString("access_token", "");
				dialog.thirdPartyUid = json.optString("openid", "");
			} else {
				String result = LoginDialog.downloadText("https://graph.qq.com/oauth2.0/token?grant_type=authorization_code"
						+ "&client_id=YOUR_QQ_CLIENT_ID&client_secret=YOUR_QQ_CLIENT_SECRET&code=" + authCode
						+ "&redirect_uri=http://www.vendor.example");
				// This token reply is form-encoded text, so the token is cut between
				// "access_token=" and the next "&"; the value "-1" is treated as no token.
				dialog.thirdPartyToken = LoginDialog.extractBetween(result, "access_token=", "&");
				if (dialog.thirdPartyToken.equals("-1")) {
					dialog.handler.sendEmptyMessage(-100);
					return;
				}
				result = LoginDialog.downloadText("https://graph.qq.com/oauth2.0/me?access_token=" + dialog.thirdPartyToken);
				// The me reply wraps its JSON in a callback call, and the text between the first
				// "(" and the first ")" is parsed. A missing ")" makes substring throw, which the
				// catch reports as -100.
				JSONObject json = new JSONObject(result.substring(result.indexOf("(") + 1, result.indexOf(")")));
				dialog.thirdPartyUid = json.optString("openid");
				if (dialog.thirdPartyUid.equals("")) {
					dialog.handler.sendEmptyMessage(-100);
					return;
				}
			}
			// Reached only after both values are in hand, so an early return or exception leaves
			// SdkStore unchanged.
			SdkStore.thirdPartyToken = dialog.thirdPartyToken;
			SdkStore.userIdentifier = dialog.thirdPartyUid;
			dialog.handler.sendEmptyMessage(13);
		} catch (Exception e) {
			dialog.handler.sendEmptyMessage(-100);
		}
	}
}
