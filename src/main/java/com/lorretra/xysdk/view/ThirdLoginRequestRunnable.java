/*
 * Background login request for third-party accounts. It builds a signed form from the cached token
 * and openid, posts it to the account URL, and maps the reply to a message code for loginHandler.
 * A missing reply or any exception gives 404, rc values -5 and -4 pass through unchanged, success
 * gives 11 or 12, and any other rc gives -100. Only message 11 carries the reply text in obj.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

final class ThirdLoginRequestRunnable implements Runnable {
	final ThirdLoginActivity activity;

	ThirdLoginRequestRunnable(final ThirdLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final Message msg = activity.loginHandler.obtainMessage();

		try {
			// With auto-login on and a provider type set, the token and openid saved under
			// "<type>_token" and "<type>_openid" replace the cached values; missing keys give
			// empty strings.
			if (SdkStore.isAutoLoginEnabled()
					&& !activity.loginType.equals("")
					&& !activity.loginType.equals("account")) {
				activity.cachedText = SdkStore.prefs.getString(activity.loginType + "_token", "");
				activity.cachedTitle = SdkStore.prefs.getString(activity.loginType + "_openid", "");
			}

			final List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new BasicKeyValue("accesstoken", activity.cachedText));
			params.add(new BasicKeyValue("action", "thirdpartylogin"));
			params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			params.add(new BasicKeyValue("channel", SdkStore.gameId));
			params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			params.add(new BasicKeyValue("openid", activity.cachedTitle));
			params.add(new BasicKeyValue("thirdlogintype", activity.loginType));
			// The sign covers only the seven parameters added so far, so a parameter that must be
			// signed has to be added above this line; clientversion, added after it, is not
			// signed.
			params.add(new BasicKeyValue("sign",
					SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret())));
			params.add(new BasicKeyValue("clientversion", "510"));
			activity.loginJson = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), params);

			// A null or empty body is reported the same way as a network failure.
			if (activity.loginJson == null || activity.loginJson.equals("")) {
				msg.what = 404;
				activity.loginHandler.sendMessage(msg);
			} else {
				final JSONObject json = new JSONObject(activity.loginJson);
				// getInt throws when rc is missing or not numeric, and the catch below turns that
				// into 404.
				final int result = json.getInt("rc");

				if (result == -5) {
					msg.what = -5;
					activity.loginHandler.sendMessage(msg);
				} else if (result == -4) {
					msg.what = -4;
					activity.loginHandler.sendMessage(msg);
				} else if (result == 0) {
					// newaccount defaults to "0"; a "1" sends 12 without the reply text, and any
					// other value sends 11 with it.
					SdkStore.lastAutoLoginFlag = json.optString("newaccount", "0");
					if (SdkStore.lastAutoLoginFlag.equals("1")) {
						msg.what = 12;
					} else {
						msg.what = 11;
						msg.obj = activity.loginJson;
					}
					activity.loginHandler.sendMessage(msg);
				} else {
					msg.what = -100;
					activity.loginHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a bad URI or a JSON error, is reported as 404, so the
			// handler shows its network message.
			msg.what = 404;
			activity.loginHandler.sendMessage(msg);
		}
	}
}
