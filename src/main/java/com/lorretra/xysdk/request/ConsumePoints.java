/*
 * Converts a number of points for the logged-in user by posting a signed JSON body to the
 * points-conversion URL, then reports to the Handler using codes in the 2000 and 3000 ranges. The
 * saved password from SdkStore is sent as returned, with no hashing here. rc 0 gives 2019 with the
 * raw response in obj. rc 2, 3 and 5 give 3022, 3023 and 3020, and other rc values give 3024. An
 * empty response or any exception gives 3001.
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

final class ConsumePoints implements Runnable {

	private final Handler handler;
	/**
	 * Number of points to convert; it enters the signature list as a string but the JSON body as a
	 * number.
	 */
	private final int points;

	ConsumePoints(final Handler handler, final int points) {
		this.handler = handler;
		this.points = points;
	}

	@Override
	public final void run() {
		final Message message = handler.obtainMessage();

		try {
			final List<RequestParam> signParamList = new ArrayList<RequestParam>();
			signParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			signParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			signParamList.add(new BasicKeyValue("clientversion", "510"));
			signParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			signParamList.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
			// points + "" turns, for example, 150 into "150" for signing, while the body below
			// receives the int 150.
			signParamList.add(new BasicKeyValue("points", points + ""));
			signParamList.add(new BasicKeyValue("username", SdkStore.userName));
			final JSONObject requestParams = new JSONObject();
			requestParams.put("appid", SdkStore.gameParamInfo.getAppid());
			requestParams.put("clientversion", "510");
			requestParams.put("channel", SdkStore.gameId);
			requestParams.put("hostchannel", SdkStore.appId);
			requestParams.put("password", SdkStore.getSavedPassword());
			requestParams.put("points", points);
			requestParams.put("username", SdkStore.userName);
			requestParams.put("sign", SdkUtils.signParams(signParamList, SdkStore.gameParamInfo.getAppsecret()));
			final URI uri = new URI(SdkStore.pointsConvertXybUrl);
			final String bodyString = requestParams.toString();
			final String result = HttpUtils.postStringWithRetry(uri, bodyString);
			if (result == null || result.equals("")) {
				handler.sendEmptyMessage(3001);
			} else {
				final JSONObject resultJson = new JSONObject(result);
				final int rc = resultJson.getInt("rc");
				// getInt throws when rc is missing, and the catch reports that as 3001.
				if (rc == 2) {
					handler.sendEmptyMessage(3022);
				} else if (rc == 3) {
					handler.sendEmptyMessage(3023);
				} else if (rc == 5) {
					handler.sendEmptyMessage(3020);
				} else if (rc != 0) {
					message.what = 3024;
					handler.sendMessage(message);
				} else {
					message.obj = result;
					message.what = 2019;
					handler.sendMessage(message);
				}
			}
		} catch (final Exception e) {
			handler.sendEmptyMessage(3001);
		}
	}
}
