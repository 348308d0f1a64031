/*
 * Changes the stored account's password by posting a signed form with MD5-hashed old and new
 * passwords to the account URL. It reports to the Handler through the message's what code. An rc
 * of 0 gives 0, -4 passes through, other rc values give -100, and an empty response or any
 * exception gives 404. Unlike the bind and reset requests, no response body is attached on
 * success.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class ChangePassword implements Runnable {

	/**
	 * Chooses which value is hashed into oldpassword: oldPassword when true, otherwise password.
	 */
	private final boolean useOldPassword;

	private final Handler handler;

	private final String password;

	private final String newPassword;

	private final String oldPassword;

	ChangePassword(final Handler handler, final String password, final String newPassword, final boolean useOldPassword, final String oldPassword) {
		this.handler = handler;
		this.password = password;
		this.newPassword = newPassword;
		this.useOldPassword = useOldPassword;
		this.oldPassword = oldPassword;
	}

	@Override
	public final void run() {
		final Message message = handler.obtainMessage();
		try {
			// password is hashed even when useOldPassword is true, in which case its hash goes
			// unused.
			final String encodedPassword = SdkUtils.md5(password);
			final String encodedNewPassword = SdkUtils.md5(newPassword);
			final List<RequestParam> requestParamList = new ArrayList<RequestParam>();
			requestParamList.add(new BasicKeyValue("action", "changepassword"));
			requestParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			requestParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			requestParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			// Example: with useOldPassword true, oldpassword carries md5(oldPassword) and password
			// plays no part; with false, the value passed as password is sent as the old one.
			if (useOldPassword) {
				requestParamList.add(new BasicKeyValue("oldpassword", SdkUtils.md5(oldPassword)));
			} else {
				requestParamList.add(new BasicKeyValue("oldpassword", encodedPassword));
			}
			requestParamList.add(new BasicKeyValue("password", encodedNewPassword));
			requestParamList.add(new BasicKeyValue("username", SdkStore.userName));
			// The signature covers every entry above, including whichever oldpassword branch ran;
			// clientversion is appended after it and stays unsigned.
			requestParamList.add(new BasicKeyValue("sign", SdkUtils.signParams(requestParamList, SdkStore.gameParamInfo.getAppsecret())));
			requestParamList.add(new BasicKeyValue("clientversion", "510"));
			final URI uri = new URI(SdkStore.accountUrl);
			final String result = HttpUtils.postFormWithRetry(uri, requestParamList);
			if (result == null || result.equals("")) {
				message.what = 404;
				handler.sendMessage(message);
			} else {
				final JSONObject resultJson = new JSONObject(result);
				final int rc = resultJson.getInt("rc");
				if (rc == -4) {
					message.what = -4;
					handler.sendMessage(message);
				} else if (rc != 0) {
					message.what = -100;
					handler.sendMessage(message);
				} else {
					message.what = 0;
					handler.sendMessage(message);
				}
			}
		} catch (final Exception e) {
			message.what = 404;
			handler.sendMessage(message);
		}
	}
}
