/*
 * Sends the same signed SMS request as SendSms but reports failures in more detail. When success
 * is "false" it reads errorcode, reporting -7 for "isv.BUSINESS_LIMIT_CONTROL" and -100 for
 * anything else. Success gives 153 regardless of type. An empty response gives 404 and a JSON
 * error gives -100.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SendSmsChecked implements Runnable {

	private final Handler handler;

	private final String phoneNumber;

	private final String type;

	SendSmsChecked(final String phoneNumber, final String type, final Handler handler) {
		this.phoneNumber = phoneNumber;
		this.type = type;
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			final List<RequestParam> requestParamList = new ArrayList<RequestParam>();
			requestParamList.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			requestParamList.add(new BasicKeyValue("channel", SdkStore.gameId));
			requestParamList.add(new BasicKeyValue("clientversion", "510"));
			requestParamList.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			requestParamList.add(new BasicKeyValue("phonenumber", phoneNumber));
			requestParamList.add(new BasicKeyValue("type", type));
			requestParamList.add(new BasicKeyValue("sign", SdkUtils.signParams(requestParamList, SdkStore.gameParamInfo.getAppsecret())));
			final URI uri = new URI(SdkStore.sendSmsUrl);
			final String result = HttpUtils.postFormWithRetry(uri, requestParamList);
			final Message message = handler.obtainMessage();
			if (result == null || result.equals("")) {
				message.what = 404;
				handler.sendMessage(message);
			} else {
				final JSONObject resultJson = new JSONObject(result);
				final String success = resultJson.getString("success");
				if (success.equals("false")) {
					// getString throws when errorcode is absent, which lands in the JSONException
					// catch and is reported as -100.
					final String errorCode = resultJson.getString("errorcode");
					if (errorCode.equals("isv.BUSINESS_LIMIT_CONTROL")) {
						message.what = -7;
					} else {
						message.what = -100;
					}
					handler.sendMessage(message);
				} else {
					// Unlike SendSms, the type value plays no part in the success code.
					message.what = 153;
					handler.sendMessage(message);
				}
			}
		} catch (final URISyntaxException e) {
			
		} catch (JSONException e) {
			// sendEmptyMessage posts a new message, separate from the one obtained inside the try.
			handler.sendEmptyMessage(-100);
			
		}
	}
}
