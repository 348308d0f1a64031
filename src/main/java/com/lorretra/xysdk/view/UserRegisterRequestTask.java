/*
 * Posts a signed register request from a background thread and reports the outcome to the dialog's
 * handler as a message code. An rc of 0 becomes 0, -3 is passed through, and any other nonzero rc
 * becomes -4. No reply, an empty reply or any exception becomes 404. The password is sent as its
 * MD5 text, the same form UserRegisterResultHandler saves locally.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class UserRegisterRequestTask implements Runnable {
	final UserRegisterClickListener listener;
	private final String password;
	private final String username;
    UserRegisterRequestTask(UserRegisterClickListener listener, String password, String username) {
    	this.listener = listener;
		this.password = password;
		this.username = username;
	}

	@Override
	public final void run() {
		// One message is obtained up front and sent on exactly one of the paths below.
		Message msg = listener.dialog.handler.obtainMessage();
		try {
			// Hashed before the parameter list is built, so only the digest goes into the request
			// and its signature.
			String savedPassword = SdkUtils.md5(this.password);

			List<RequestParam> registerParams = new ArrayList<>();
			registerParams.add(new BasicKeyValue("action", "register"));
			registerParams.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			registerParams.add(new BasicKeyValue("channel", SdkStore.gameId));
			registerParams.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			registerParams.add(new BasicKeyValue("password", savedPassword));
			registerParams.add(new BasicKeyValue("username", this.username));
			// The signature covers the parameters added above; clientversion, added after it, is
			// not signed.
			registerParams.add(new BasicKeyValue("sign", SdkUtils.signParams(registerParams, SdkStore.gameParamInfo.getAppsecret())));
			registerParams.add(new BasicKeyValue("clientversion", Integer.toString(510)));

			String responseStr = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), registerParams);

			if (responseStr == null || responseStr.equals("")) {
				msg.what = 404;
				listener.dialog.handler.sendMessage(msg);
				return;
			}
			JSONObject json = new JSONObject(responseStr);
			int rc = json.getInt("rc");
			// For example rc -3 posts -3, while rc 5 or -7 both post -4, which the result handler
			// shows as a taken username.
			if (rc != 0) {
				if (rc == -3) {
					msg.what = -3;
					listener.dialog.handler.sendMessage(msg);
					return;
				}
				msg.what = -4;
				listener.dialog.handler.sendMessage(msg);
				return;
			} else if (rc < 0) {
				msg.what = -100;
				listener.dialog.handler.sendMessage(msg);
				return;
			} else if (rc == 0) {
				msg.what = 0;
				listener.dialog.handler.sendMessage(msg);
				return;
			} else {
				return;
			}
		} catch (Exception e) {
			msg.what = 404;
			listener.dialog.handler.sendMessage(msg);
		}
	}
}
