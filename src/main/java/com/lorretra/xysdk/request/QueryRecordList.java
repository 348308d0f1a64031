/*
 * Fetches a page of records for the last logged-in user from the game-booking query URL. It
 * reports the outcome through a ResultCallback instead of a Handler, so the callback methods run
 * on whatever thread executes run(). count and position travel as strings in both the signature
 * list and the Gson-built JSON body. A non-zero rc goes to onError with the response's msg field,
 * and success passes the raw response to onSuccess. An empty response or any exception calls
 * onError with 404 and a fixed message.
 */
package com.lorretra.xysdk.request;

import com.google.gson.Gson;
import com.lorretra.xysdk.ResultCallback;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class QueryRecordList implements Runnable {

	private final int count;

	private final ResultCallback callback;

	private final int position;

	QueryRecordList(final int count, final int position, final ResultCallback callback) {
		this.count = count;
		this.position = position;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			final List<RequestParam> signParamList = new ArrayList<RequestParam>();
			signParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			signParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			signParamList.add(new BasicKeyValue("count", count + ""));
			signParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			signParamList.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
			signParamList.add(new BasicKeyValue("position", position + ""));
			// Uses getLastLoginUsername, whereas requests such as ConsumePoints and QueryCharge
			// send SdkStore.userName.
			signParamList.add(new BasicKeyValue("username", SdkStore.getLastLoginUsername()));
			final Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("appid", SdkStore.gameParamInfo.getAppid());
			// clientversion goes into the body but not into the signature list above.
			requestParams.put("clientversion", "510");
			requestParams.put("channel", SdkStore.gameId);
			requestParams.put("count", count + "");
			requestParams.put("hostchannel", SdkStore.appId);
			requestParams.put("password", SdkStore.getSavedPassword());
			requestParams.put("position", position + "");
			requestParams.put("username", SdkStore.getLastLoginUsername());
			requestParams.put("sign", SdkUtils.signParams(signParamList, SdkStore.gameParamInfo.getAppsecret()));
			final URI uri = new URI(SdkStore.gameBookingQueryUrl);
			final String bodyString = new Gson().toJson(requestParams);
			final String result = HttpUtils.postStringWithRetry(uri, bodyString);
			if (result == null || result.equals("")) {
				// 404 here is a local code for no usable response, chosen by this class rather
				// than read from the server.
				callback.onError(404, "网络连接失败");
			} else if (new JSONObject(result).optInt("rc") != 0) {
				callback.onError(new JSONObject(result).optInt("rc"), new JSONObject(result).optString("msg"));
			} else {
				callback.onSuccess(result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// The callbacks are called inside the try, so if onSuccess or onError throws, this
			// catch calls onError a second time with 404.
			callback.onError(404, "网络连接失败");
		}
	}
}
