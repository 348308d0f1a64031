/*
 * Builds and posts the signed login form, keeps the raw reply in dialog.loginJson and sends one
 * message to the dialog's handler. Credentials come from saved preferences when auto-login is
 * enabled, otherwise from the two input fields.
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
 * Account (or phone number) and password login: 0 with the reply on success, -4 wrong name or
 * password, -5 too many tries, 404 no reply, -100 other.
 */
final class PasswordLoginTask implements Runnable {
	final LoginDialog dialog;

	PasswordLoginTask(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// Obtained before the try so that every outcome, exceptions included, ends in the single
		// sendMessage below.
		Message msg = dialog.handler.obtainMessage();
		try {
			String username;
			String password;
			if (SdkStore.isAutoLoginEnabled()) {
				username = SdkStore.prefs.getString("RMUserName1", "");
				password = SdkStore.getSavedPassword();
			} else {
				username = dialog.usernameEdit.getText().toString().trim();
				password = dialog.passwordEdit.getText().toString();
				// PasswordResetWatcher sets state 1 after any edit of the password field. Such a
				// typed password is hashed with MD5 here; otherwise the field's text is sent
				// unchanged.
				if (dialog.savedAccountState == 1) {
					password = SdkUtils.md5(password);
				}
			}
			List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new BasicKeyValue("action", "login"));
			params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
			params.add(new BasicKeyValue("channel", SdkStore.gameId));
			params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
			params.add(new BasicKeyValue("password", password));
			// A name that passes isPhoneNumber is sent as phonenumber and anything else as
			// username, so exactly one of the two keys is present.
			if (SdkUtils.isPhoneNumber(username)) {
				params.add(new BasicKeyValue("phonenumber", username));
			} else {
				params.add(new BasicKeyValue("username", username));
			}
			// Signed before clientversion is added, so clientversion is not covered by the sign.
			params.add(new BasicKeyValue("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret())));
			params.add(new BasicKeyValue("clientversion", "510"));
			// Written whatever rc turns out to be, so loginJson holds the last reply text even
			// after a failed login.
			dialog.loginJson = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), params);
			if (dialog.loginJson == null || dialog.loginJson.equals("")) {
				msg.what = 404;
			} else {
				int rc = new JSONObject(dialog.loginJson).getInt("rc");
				if (rc == 0) {
					msg.what = 0;
					msg.obj = dialog.loginJson;
				} else if (rc == -4 || rc == -5) {
					// -4 and -5 are passed through as the message code; any other non-zero rc
					// collapses to -100.
					msg.what = rc;
				} else {
					msg.what = -100;
				}
			}
		} catch (Exception e) {
			// Exceptions, including a reply that is not JSON or lacks rc, are reported as 404, the
			// same as no reply.
			msg.what = 404;
		}
		dialog.handler.sendMessage(msg);
	}
}
