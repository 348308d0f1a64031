/*
 * Main-thread handler that turns third-party login results into UI steps and stored state. Code 11
 * records the login, saves the token and openid per login type, and shows a success hint whose
 * listener decides what comes next. Code 12 opens phone binding instead. Code 2005 parses an
 * activity JSON reply and then finishes login, and 3005 finishes without parsing. Code 13 shows
 * progress and starts loginTask on a new thread, and every other code shows an error hint.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.StatsReporter;

final class ThirdLoginHandler extends Handler {
	final ThirdLoginActivity activity;

	ThirdLoginHandler(final ThirdLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Message 11 carries the raw login JSON in obj; it is parsed into the activity before the
		// shared login state is set.
		if (msg.what == 11) {
			StatsReporter.reportLogin("44");
			ThirdLoginActivity.parseLoginResult(activity, msg.obj.toString());

			SdkStore.currentLoginType = activity.loginType;
			SdkStore.payPluginReady = true;
			SdkStore.prefsEditor.putString("IsAutoLogin", "1");
			// Only login types that match one of SdkStore's two type constants set an auto-login
			// type (1 or 2); any other type leaves it unchanged.
			if (activity.loginType.equals(SdkStore.loginTypeQq)) {
				SdkStore.setAutoLoginType(1);
			} else if (activity.loginType.equals(SdkStore.loginTypeWx)) {
				SdkStore.setAutoLoginType(2);
			}
			SdkStore.thirdPartyToken = activity.cachedText;
			SdkStore.userIdentifier = activity.cachedTitle;
			// Keys are prefixed with the login type, so a wx login writes wx_token and wx_openid,
			// which ThirdLoginRequestRunnable reads back for auto-login; commit then saves all
			// these edits together.
			SdkStore.prefsEditor.putString(activity.loginType + "_token", activity.cachedText);
			SdkStore.prefsEditor.putString(activity.loginType + "_openid", activity.cachedTitle);
			SdkStore.prefsEditor.commit();

			// The progress hint is dismissed before the success hint appears, and its listener
			// runs the next login step once that hint ends.
			activity.hintDialog.dismiss();
			activity.secondHintDialog.showDialogTimeout(
					2,
					"登录成功，欢迎 " + SdkStore.phoneNumber,
					1500L,
					new ThirdLoginSuccessHintListener(this));
		} else if (msg.what == 12) {
			// Message 12 is sent for a new account, so instead of finishing login the user goes to
			// BindPhoneActivity with the login type, and this activity closes.
			activity.hintDialog.dismiss();

			Intent intent = new Intent(activity, BindPhoneActivity.class);
			intent.putExtra("action", "login");
			intent.putExtra("login_type", activity.loginType);
			intent.putExtra("parent", "login");
			activity.startActivity(intent);
			activity.finish();
		} else if (msg.what == 2005) {
			activity.transparentHintDialog.dismiss();
			// On a parse error the stack trace is printed and onLoginSuccess is not called.
			try {
				JSONObject json = new JSONObject(((String) msg.obj));
				PromoState.parseActivity(json);
				ThirdLoginActivity.onLoginSuccess(activity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 3005) {
			activity.transparentHintDialog.dismiss();
			ThirdLoginActivity.onLoginSuccess(activity);
		} else if (msg.what == 13) {
			// The progress hint is shown first, then loginTask runs on a fresh thread so the
			// request stays off the main thread.
			activity.hintDialog.showDialog(1, 4, "正在登录中");
			new Thread(activity.loginTask).start();
		} else {
			// Codes that match none of the branches below keep this empty hint text.
			String hint = "";

			if (msg.what == 404) {
				hint = "网络连接失败";
			} else if (msg.what == -4) {
				hint = "用户名或密码错误";
				// For code -4 the text depends on SdkStore.isInitialized, a flag that the dismiss
				// listener clears after the hint ends.
				if (SdkStore.isInitialized) {
					hint = "一键试玩账号分配失败，请尝试其他登录方式";
				}
			} else if (msg.what == -5) {
				hint = "登录次数过多，请稍后再试";
			} else if (msg.what == -15) {
				hint = "一键试玩账号已达到当日分配数量上限";
			} else if (msg.what == -100) {
				hint = "未知错误";
			}

			activity.transparentHintDialog.dismiss();
			activity.hintDialog.dismiss();
			// A new HintDialog is built for every error and replaces the previous thirdHintDialog
			// reference; its listener turns auto-login off when the hint ends.
			activity.thirdHintDialog = new HintDialog(activity, "XYSDKHintDialog", true);
			activity.thirdHintDialog.showDialogTimeout(
					3,
					hint,
					1500L,
					new ThirdLoginHintDismissListener(this));
		}
	}
}
