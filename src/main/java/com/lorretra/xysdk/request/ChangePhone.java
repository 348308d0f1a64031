/*
 * Moves the account's phone binding to a new number by sending the old and new SMS codes as a JSON
 * body to the rebind URL, reporting the result to the Handler by what code. Two collections are
 * built from the same values. The key/value list only feeds the signature, and the map is
 * serialized by Gson as the body together with that signature. rc 0 gives 0 with the response in
 * obj, -8 and -11 pass through unchanged, and other rc values give -100. An empty response or any
 * exception gives 404.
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

final class ChangePhone implements Runnable {

	private final Handler handler;

	private final String newCode;

	private final String newPhone;

	private final String oldCode;

	private final String password;

	ChangePhone(final Handler handler, final String newCode, final String newPhone, final String oldCode, final String password) {
		this.handler = handler;
		this.newCode = newCode;
		this.newPhone = newPhone;
		this.oldCode = oldCode;
		this.password = password;
	}

	@Override
	public final void run() {
		final Message message = handler.obtainMessage();
		try {
			// This list is built separately and passed whole to the signer, so clientversion is
			// signed here; any key added to the body map should also be added here, or the
			// signature will not cover it.
			final List<RequestParam> signParamList = new ArrayList<RequestParam>();
			signParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			signParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			signParamList.add(new BasicKeyValue("clientversion", "510"));
			signParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			signParamList.add(new BasicKeyValue("newcode", newCode));
			signParamList.add(new BasicKeyValue("newphone", newPhone));
			signParamList.add(new BasicKeyValue("oldcode", oldCode));
			// The password is sent exactly as given, with no hashing in this class.
			signParamList.add(new BasicKeyValue("password", password));
			signParamList.add(new BasicKeyValue("username", SdkStore.userName));
			// A HashMap does not keep insertion order, so the key order in the JSON body can
			// differ from the order written below; only the signature list has a fixed order.
			final Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("appid", SdkStore.gameParamInfo.getAppid());
			requestParams.put("clientversion", "510");
			requestParams.put("channel", SdkStore.gameId);
			requestParams.put("hostchannel", SdkStore.appId);
			requestParams.put("oldcode", oldCode);
			requestParams.put("newphone", newPhone);
			requestParams.put("newcode", newCode);
			requestParams.put("username", SdkStore.userName);
			requestParams.put("password", password);
			requestParams.put("sign", SdkUtils.signParams(signParamList, SdkStore.gameParamInfo.getAppsecret()));
			final URI uri = new URI(SdkStore.rebindPhoneUrl);
			final String bodyString = new Gson().toJson(requestParams);
			final String result = HttpUtils.postStringWithRetry(uri, bodyString);
			if (result == null || result.equals("")) {
				message.what = 404;
				handler.sendMessage(message);
			} else {
				final JSONObject resultJson = new JSONObject(result);
				final int rc = resultJson.getInt("rc");
				if (rc == -8) {
					message.what = -8;
					handler.sendMessage(message);
				} else if (rc == -11) {
					// rc is -11 on this branch, so the handler receives -11.
					message.what = rc;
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
