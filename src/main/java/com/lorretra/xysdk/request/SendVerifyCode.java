/*
 * Posts a signed form with a caller-chosen action and a phone number to the account URL and
 * reports to the Handler by what code. rc 0 gives 0, rc -2 gives -4, rc -16 gives 98 and any other
 * rc gives -100. An empty response or any exception gives 404, and no response body is attached.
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

final class SendVerifyCode implements Runnable {
	
	/**
	 * Sent unmodified as the action parameter.
	 */
	private final String action;

	private final Handler handler;

	private final String phoneNumber;

	SendVerifyCode(final Handler handler, final String action, final String phoneNumber) {
		this.handler = handler;
		this.action = action;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void run() {
		final Message message = handler.obtainMessage();
		try {
			final List<RequestParam> requestParamList = new ArrayList<RequestParam>();
			requestParamList.add(new BasicKeyValue("action", action));
			requestParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			requestParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			requestParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			requestParamList.add(new BasicKeyValue("phonenumber", phoneNumber));
			// The signature covers action through phonenumber; clientversion is appended after it
			// and is unsigned.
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
				// Example: {"rc":-16} reports 98 and {"rc":-2} reports -4, whereas CheckVerifyCode
				// reports -2 as 0.
				if (rc == -2) {
					message.what = -4;
					handler.sendMessage(message);
				} else if (rc == -16) {
					message.what = 98;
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
