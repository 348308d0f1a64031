/*
 * Main-thread handler for bind and login results on the phone-binding screen. It first closes the
 * progress hint, then acts on the message code. Code 0 parses a successful bind (points,
 * experience, gift tickets), shows a success hint, marks tasks for refresh, saves the phone number
 * and broadcasts Refresh. Code 11 completes a third-party login by saving auto-login and account
 * state. Codes 2005 and 3005 lead to the login rewards screen, and any other code shows a mapped
 * error text.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BindResultHandler
        extends Handler {
    final BindPhoneActivity activity;

    BindResultHandler(BindPhoneActivity paramBindPhoneActivity) {
        this.activity = paramBindPhoneActivity;
    }

    @SuppressWarnings("unchecked")
    public final void handleMessage(Message msg) {
        JSONObject jsonObj;
        this.activity.hintDialog.dismiss();
        if (msg.what == 0)
        {
            try
            {
                String v = (String) msg.obj;
                jsonObj = new JSONObject(v);
                int bindphonepoints = jsonObj.optInt("bindphonepoints");
                int bindphoneexperience = jsonObj.optInt("bindphoneexperience");
                // Each entry adds its ticket fields as strings to presentTickets count times, so a
                // count of 3 adds the same map three times and a count of 0 adds nothing.
                JSONArray presentTicketsJson = jsonObj.optJSONArray("presenttickets");
                if ((presentTicketsJson != null) && (!presentTicketsJson.toString().equals("")))
                {
                    for (int i = 0; i < presentTicketsJson.length(); i++)
                    {
                        int count = presentTicketsJson.getJSONObject(i).optInt("count");
                        JSONObject j = presentTicketsJson.getJSONObject(i).optJSONObject("ticket");

                        HashMap map = new HashMap();
                        map.put("overamount", new StringBuilder(String.valueOf(j.optInt("overamount"))).toString());
                        map.put("reduceamount", new StringBuilder(String.valueOf(j.optInt("reduceamount"))).toString());
                        map.put("category", j.optString("category"));
                        map.put("rate", new StringBuilder(String.valueOf(j.optInt("rate"))).toString());
                        map.put("name", j.optString("name"));
                        map.put("enddate", new StringBuilder(String.valueOf(j.optLong("enddate"))).toString());
                        map.put("ticketid", new StringBuilder(String.valueOf(j.optInt("id"))).toString());

                        for (int k = 0; k < count; k++)
                        {
                            this.activity.presentTickets.add(map);
                        }
                    }
                }
                // The hint carries this bind's points and experience to its finish callback, which
                // toasts and saves them.
                this.activity.confirmDialog = new HintDialog(this.activity, "XYSDKHintDialog");
                this.activity.confirmDialog.showDialogTimeout(2, "绑定成功", 1500L, new BindSuccessCallback(this, bindphonepoints, bindphoneexperience));

                PromoState.needTasksRefresh = true;

                if (this.activity.presentTickets.size() > 0) {
                    // signCount becomes -1 whenever presentTickets is non-empty after parsing.
                    PromoState.signCount = -1;
                }

                // 更新绑定
                SdkStore.prefsEditor.putString("phoneNumber", this.activity.phone);
                SdkStore.phoneNumber = this.activity.phone;
                // The phone number is committed to preferences and set in memory before the
                // Refresh broadcast is sent.
                SdkStore.prefsEditor.commit();
                Intent intent = new Intent();
                intent.setAction("Refresh");
                this.activity.sendBroadcast(intent);
            }catch (JSONException e) {
                // Malformed JSON or a bad ticket entry goes to the activity's data-error path. The
                // success hint and the saves below are then skipped.
                this.activity.onBindDataError();
            }
        }else if(msg.what==11){
	            StatsReporter.reportLogin("44");
	            String result = msg.obj.toString();

	            // The login response is parsed into SDK state before the login type and the
	            // pay-ready flag are set.
	            BindPhoneActivity.parseLoginResult(this.activity, result);

                SdkStore.currentLoginType = this.activity.loginType;
	            SdkStore.payPluginReady=true;

			SdkStore.prefsEditor.putString("IsAutoLogin", "1");
				// loginTypeQq maps to auto-login type 1 and loginTypeWx to 2; any other login type
				// leaves the auto-login type unchanged.
				if (this.activity.loginType.equals(SdkStore.loginTypeQq)) {
					SdkStore.setAutoLoginType(1);
				} else if (this.activity.loginType.equals(SdkStore.loginTypeWx)) {
					SdkStore.setAutoLoginType(2);
				}

				// The account is remembered under the stored phone number with the MD5 of the
				// entered password, which is the same hash sent with the login.
				SdkStore.rememberAccount(SdkStore.phoneNumber,SdkUtils.md5(this.activity.passwordInput.getText().toString()));

			// Token and openid are stored under keys prefixed by the login type. The commit below
			// writes these together with the IsAutoLogin flag.
			SdkStore.prefsEditor.putString(this.activity.loginType + "_token",SdkStore.thirdPartyToken);
			SdkStore.prefsEditor.putString( this.activity.loginType + "_openid",SdkStore.userIdentifier);
			SdkStore.prefsEditor.commit();

			this.activity.hintDialog.dismiss();
			this.activity.confirmDialog = new HintDialog(this.activity, "XYSDKHintDialog", true);
            this.activity.confirmDialog.showDialogTimeout(2, "登录成功，欢迎 " + SdkStore.phoneNumber, 1500L, new BindPhoneHintFinishedListener(this));
        } else if (msg.what == 2005) {
            this.activity.hintDialog.dismiss();
            try {
                String objJsonStr =  (String)msg.obj;
                // If the activity JSON is malformed, the catch swallows the error and the rewards
                // screen is not shown.
                PromoState.parseActivity( new JSONObject(objJsonStr));
                BindPhoneActivity.showLoginRewards(this.activity);

            }
            catch (JSONException localJSONException1) {}
        } else if (msg.what == 3005) {
            this.activity.hintDialog.dismiss();
            BindPhoneActivity.showLoginRewards(this.activity);
        } else {
            // A code not listed below leaves the message empty, but the error hint is still shown.
            String str = "";
            switch (msg.what) {
                case -11:
                    str = "该手机号已绑定其他账号";
                    break;
                case -8:
                    str = "短信验证错误";
                    break;
                case -5:
                    str = "登录次数过多，请稍后再试";
                    break;
                case -4:
                    str = "绑定失败";
                    break;
                case -100:
                    str = "未知错误";
                    break;
                case 404:
                    str = "网络连接失败";
                    break;
                default:
                    break;

            }
            this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity. errorDialog.showDialogTimeout(3, str, 1500L, new BindPhoneEmptyHintListener(this));
        }
    }
}
