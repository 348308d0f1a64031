/*
 * Binds a phone number to the account held in SdkStore by posting a signed form to the account URL
 * on whatever thread runs it. It then reports the outcome to the supplied Handler as a Message
 * whose what field carries a code. The server's rc maps as follows: 0 gives 0 with the raw
 * response in obj, -8 passes through as -8, and any other rc gives -100. An empty response or any
 * exception gives 404.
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

final class BindPhone implements Runnable {

	private final Handler handler;

	private final String password;

	private final String phoneNumber;

	private final String smsCode;

	BindPhone(final Handler handler, final String password, final String phoneNumber, final String smsCode) {
		this.handler = handler;
		this.password = password;
		this.phoneNumber = phoneNumber;
		this.smsCode = smsCode;
	}

	@Override
	public final void run() {
		final Message message = handler.obtainMessage();
		try {
			// An empty password is sent as an empty string rather than hashed; a null password
			// throws at equals and is reported as 404 by the catch.
			final String encodedPassword = password.equals("") ? "" : SdkUtils.md5(password);
			final List<RequestParam> requestParamList = new ArrayList<RequestParam>();
			requestParamList.add(new BasicKeyValue("action", "bindphonenumber"));
			requestParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			requestParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			requestParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			requestParamList.add(new BasicKeyValue("password", encodedPassword));
			requestParamList.add(new BasicKeyValue("phonenumber", phoneNumber));
			requestParamList.add(new BasicKeyValue("smscode", smsCode));
			requestParamList.add(new BasicKeyValue("username", SdkStore.userName));
			// The signature covers only the entries added above it, so clientversion, appended
			// afterwards, is sent but not signed; moving a parameter below this line takes it out
			// of the signature.
			requestParamList.add(new BasicKeyValue("sign", SdkUtils.signParams(requestParamList, SdkStore.gameParamInfo.getAppsecret())));
			requestParamList.add(new BasicKeyValue("clientversion", "510"));
			final URI uri = new URI(SdkStore.accountUrl);
			final String result = HttpUtils.postFormWithRetry(uri, requestParamList);
			if (result == null || result.equals("")) {
				message.what = 404;
				handler.sendMessage(message);
			} else {
				final JSONObject resultJson = new JSONObject(result);
				// getInt throws when rc is absent or not numeric, and the catch turns that into
				// 404.
				final int rc = resultJson.getInt("rc");
				if (rc == -8) {
					message.what = -8;
					handler.sendMessage(message);
				} else if (rc != 0) {
					message.what = -100;
					handler.sendMessage(message);
				} else {
					message.obj = result;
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
