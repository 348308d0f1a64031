/*
 * Sends a booking request for one booking id and reports the outcome through ResultCallback. It
 * builds a signed parameter set from values kept in SdkStore and posts it, with retry, as a JSON
 * object. An empty reply or any exception becomes error 404 with a network-failure message. A
 * nonzero rc becomes an error carrying the server's rc and msg, and rc 0 passes the raw reply to
 * onSuccess.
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

final class GameBookingTask implements Runnable{
	
	private final ResultCallback callback;
	private final int downloadType;
	private final String bookingId;
	
	GameBookingTask(String bookingId, int downloadType, ResultCallback callback){
		this.bookingId = bookingId;
		this.downloadType = downloadType;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			List<RequestParam> params = new ArrayList<>();
			params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			params.add(new BasicKeyValue("bookingid", bookingId));
			params.add(new BasicKeyValue("channel", SdkStore.gameId));
			params.add(new BasicKeyValue("download", downloadType + ""));
			params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
			params.add(new BasicKeyValue("username", SdkStore.userName));
			
			// clientversion is posted but is not in the list passed to signParams, so the two
			// collections must be kept in step field by field when parameters change.
			Map<String, String> mapParams = new HashMap<>();
			mapParams.put("appid", SdkStore.gameParamInfo.getAppid());
			mapParams.put("clientversion", "510");
			mapParams.put("bookingid", bookingId);
			mapParams.put("channel", SdkStore.gameId);
			mapParams.put("download", downloadType + "");
			mapParams.put("hostchannel", SdkStore.appId);
			mapParams.put("password", SdkStore.getSavedPassword());
			mapParams.put("username", SdkStore.userName);
			mapParams.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
			
			URI gameBookingUri = new URI(SdkStore.gameBookingUrl);
			String result = HttpUtils.postStringWithRetry(gameBookingUri, new Gson().toJson(mapParams));
			if (result == null || result.equals("")) {
				callback.onError(404, "网络连接失败");
			} else if (new JSONObject(result).optInt("rc") != 0) {
				// Reached for any nonzero rc; a reply without rc reads as 0 and goes to onSuccess.
				callback.onError(new JSONObject(result).optInt("rc"), new JSONObject(result).optString("msg"));
			} else {
				callback.onSuccess(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(404, "网络连接失败");
		}
	}
}
