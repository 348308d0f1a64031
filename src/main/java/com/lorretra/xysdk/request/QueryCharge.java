/*
 * Requests information for the charge identified by SdkStore.serverId, sending a signed JSON body
 * built with Gson to the rebate-info URL. On success it reports 2011 with the raw response in obj.
 * Every failure path reports 3012 with no body: a failed serverId check, an empty response, a
 * non-zero rc and any exception.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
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

final class QueryCharge implements Runnable {

	private final Handler handler;

	QueryCharge(final Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		final Message message = handler.obtainMessage();
		// Early exit: no request is built or sent on this path, and the caller sees the same 3012
		// as for any other failure.
		if (SdkStore.serverId == "") {
			handler.sendEmptyMessage(3012);
			return;
		}
		try {
			final List<RequestParam> signParamList = new ArrayList<RequestParam>();
			signParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			signParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			signParamList.add(new BasicKeyValue("clientversion", "510"));
			// serverId is sent under the key chargeid, in both the signature list and the body.
			signParamList.add(new BasicKeyValue("chargeid", SdkStore.serverId));
			signParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			signParamList.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
			signParamList.add(new BasicKeyValue("username", SdkStore.userName));
			final Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("appid", SdkStore.gameParamInfo.getAppid());
			requestParams.put("clientversion", "510");
			requestParams.put("channel", SdkStore.gameId);
			requestParams.put("chargeid", SdkStore.serverId);
			requestParams.put("hostchannel", SdkStore.appId);
			requestParams.put("password", SdkStore.getSavedPassword());
			requestParams.put("username", SdkStore.userName);
			requestParams.put("sign", SdkUtils.signParams(signParamList, SdkStore.gameParamInfo.getAppsecret()));
			final URI uri = new URI(SdkStore.rebateInfoUrl);
			final String bodyString = new Gson().toJson(requestParams);
			final String result = HttpUtils.postStringWithRetry(uri, bodyString);
			if (result == null || result.equals("")) {
				handler.sendEmptyMessage(3012);
			} else {
				final JSONObject resultJson = new JSONObject(result);
				// optInt returns 0 when rc is missing or not numeric, so such a response is
				// treated as success and reported as 2011.
				final int rc = resultJson.optInt("rc");
				if (rc != 0) {
					handler.sendEmptyMessage(3012);
				} else {
					message.obj = result;
					message.what = 2011;
					handler.sendMessage(message);
				}
			}
		} catch (final Exception e) {
			handler.sendEmptyMessage(3012);
		}
	}
}
