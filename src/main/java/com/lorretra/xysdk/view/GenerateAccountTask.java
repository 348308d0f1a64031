/*
 * Builds a signed account-service form, posts it with retries to SdkStore.accountUrl and sends
 * exactly one message to the login dialog's handler for every outcome.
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
 * Asks the service for a one-key trial account: 4 with the reply (its username and password),
 * -15 when the day's trial accounts are used up, 404 no reply, -100 other.
 */
final class GenerateAccountTask implements Runnable {
	final LoginDialog dialog;

	GenerateAccountTask(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// Obtained before the try so that every path, exceptions included, ends in the single
		// sendMessage below.
		Message msg = dialog.handler.obtainMessage();
		try {
			List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new BasicKeyValue("action", "generate_account"));
			params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			params.add(new BasicKeyValue("channel", SdkStore.gameId));
			params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			// The sign covers only the four parameters added so far; clientversion is appended
			// afterwards and is not part of it.
			params.add(new BasicKeyValue("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret())));
			params.add(new BasicKeyValue("clientversion", "510"));
			String result = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), params);
			if (result == null || result.equals("")) {
				msg.what = 404;
			} else {
				// getInt throws if the body is not JSON or lacks rc, and the catch reports that as
				// 404, the same as no reply.
				int rc = new JSONObject(result).getInt("rc");
				if (rc == 0) {
					msg.what = 4;
					msg.obj = result;
				} else if (rc == -15) {
					msg.what = -15;
				} else {
					msg.what = -100;
				}
			}
		} catch (Exception e) {
			msg.what = 404;
		}
		dialog.handler.sendMessage(msg);
	}
}
