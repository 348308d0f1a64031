/*
 * Worker that sends a third-party login together with the phone bind and reports the outcome as a
 * Message. It builds form fields from stored SDK state and the activity's inputs, signs them, and
 * posts them to the account URL with retries. Outcomes: 404 for an empty response or any
 * exception; -5 and -4 passed through from the server's rc; -100 for any other nonzero rc; 11 with
 * the raw JSON when rc is 0.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class BindPhoneRunnable
        implements Runnable
{
    final BindPhoneActivity activity;

    BindPhoneRunnable(BindPhoneActivity paramBindPhoneActivity) {
        this.activity = paramBindPhoneActivity;
    }

    public final void run()
    {
        Message verifyHandlerMessage = this.activity.resultHandler.obtainMessage();
        try
        {
            // Keys are added in alphabetical order, and the list holds exactly the signed fields
            // when the sign entry is computed from it with the app secret.
            List params = new ArrayList();
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("accesstoken", SdkStore.thirdPartyToken));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("action", "thirdpartylogin"));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("channel", SdkStore.gameId));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("hostchannel", SdkStore.appId));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("openid", SdkStore.userIdentifier));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("password", com.lorretra.xysdk.tools.SdkUtils.md5(this.activity.passwordInput.getText().toString())));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("phonenumber", this.activity.phone));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("smscode", this.activity.codeInput.getText().toString()));
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("thirdlogintype", this.activity.loginType));
            // The sign entry is computed over the entries already in the list, so it must be added
            // after them.
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("sign", com.lorretra.xysdk.tools.SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret())));

            // clientversion is appended after the sign entry, so it is sent but is not covered by
            // the signature.
            params.add(new com.lorretra.xysdk.tools.BasicKeyValue("clientversion", "510"));
            String result = com.lorretra.xysdk.tools.HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), params);
            // The raw response is stored on the activity before it is checked, even when it is
            // null or empty.
            this.activity.extra=result;
            if (result == null || result.equals(""))
            {
                verifyHandlerMessage.what = 404;
                this.activity.verifyHandler.sendMessage(verifyHandlerMessage);
                return;
            }
            try
            {
                JSONObject json = new JSONObject(result);
                // getInt throws when rc is missing or not numeric; the inner catch then reports
                // 404.
                int rc = json.getInt("rc");
                if (rc == -5) {
                    verifyHandlerMessage.what = -5;
                    this.activity.verifyHandler.sendMessage(verifyHandlerMessage);
                    return;
                }
                if (rc == -4) {
                    verifyHandlerMessage.what = -4;
                    this.activity.verifyHandler.sendMessage(verifyHandlerMessage);
                    return;
                }
                if (rc!=0){
                    verifyHandlerMessage.what = -100;
                    this.activity.verifyHandler.sendMessage(verifyHandlerMessage);
                } else{
                    verifyHandlerMessage.what = 11;
                    verifyHandlerMessage.obj = result;
                    this.activity.verifyHandler.sendMessage(verifyHandlerMessage);
                }
                return;
            }
            catch (Exception e)
            {
                verifyHandlerMessage.what = 404;
                this.activity.verifyHandler.sendMessage(verifyHandlerMessage);
            }
        }
        catch (Exception e)
        {
            // This outer catch covers failures while building the request, such as an invalid
            // account URI or missing game parameters, and reports them the same way as a network
            // failure.
            verifyHandlerMessage.what = 404;
            this.activity.verifyHandler.sendMessage(verifyHandlerMessage);
        }
    }
}
