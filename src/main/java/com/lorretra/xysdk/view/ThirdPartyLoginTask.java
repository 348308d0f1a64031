/*
 * Posts a signed thirdpartylogin form built from the dialog's token, openid and login type. It
 * sends one Message to the dialog's handler whether the request succeeds or throws. The raw reply
 * stays in dialog.loginJson, and the newaccount flag stays in SdkStore.lastAutoLoginFlag, for
 * whoever handles the message.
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

/**
 * QQ / WeChat login with the token and openid: 11 with the reply, 12 for a new account, -4, -5,
 * 404, -100 as for the password login.
 */
final class ThirdPartyLoginTask implements Runnable {
	final LoginDialog dialog;

	ThirdPartyLoginTask(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// Obtained before the try, so the catch can still set its code and the message is still
		// sent.
		Message msg = dialog.handler.obtainMessage();
		try {
			// an auto login reuses the saved token and openid of its login type
			if (SdkStore.isAutoLoginEnabled() && !dialog.loginType.equals(SdkStore.loginTypeAccount)) {
				dialog.thirdPartyToken = SdkStore.prefs.getString(dialog.loginType + "_token", "");
				dialog.thirdPartyUid = SdkStore.prefs.getString(dialog.loginType + "_openid", "");
			}
			List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new BasicKeyValue("accesstoken", dialog.thirdPartyToken));
			params.add(new BasicKeyValue("action", "thirdpartylogin"));
			params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			params.add(new BasicKeyValue("channel", SdkStore.gameId));
			params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			params.add(new BasicKeyValue("openid", dialog.thirdPartyUid));
			params.add(new BasicKeyValue("thirdlogintype", dialog.loginType));
			// The signature covers only the seven fields added above; clientversion is added after
			// signing, so it is not part of what is signed.
			params.add(new BasicKeyValue("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret())));
			params.add(new BasicKeyValue("clientversion", "510"));
			dialog.loginJson = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), params);
			// A null or empty reply is reported the same way as a failed connection, as 404.
			if (dialog.loginJson == null || dialog.loginJson.equals("")) {
				msg.what = 404;
			} else {
				JSONObject json = new JSONObject(dialog.loginJson);
				int rc = json.getInt("rc");
				if (rc == 0) {
					// A missing newaccount field reads as "0". Any value other than "1" gives 11,
					// with the reply text as the message's obj.
					SdkStore.lastAutoLoginFlag = json.optString("newaccount", "0");
					if (SdkStore.lastAutoLoginFlag.equals("1")) {
						msg.what = 12;
					} else {
						msg.what = 11;
						msg.obj = dialog.loginJson;
					}
				} else if (rc == -4 || rc == -5) {
					msg.what = rc;
				} else {
					msg.what = -100;
				}
			}
		} catch (Exception e) {
			// Any exception also ends as 404: a bad accountUrl URI, a reply that is not JSON, or a
			// reply without rc.
			msg.what = 404;
		}
		dialog.handler.sendMessage(msg);
	}
}
