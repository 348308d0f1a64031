/*
 * Sends one heartbeat form post for the current user and acts on the reply's rc. A value of 1
 * schedules a ForceLogoutTask on the current activity's UI thread, and a value of 2 schedules a
 * ShowMessageTask with the server's text. No handler is involved, and failures are only printed.
 */
package com.lorretra.xysdk.request;

import android.text.TextUtils;

import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳请求，根据返回码强制下线或显示提示
 */
final class HeartbeatTask implements Runnable {

    @Override
    public final void run() {
        try {
            // Order matters: the sign is added after the five signed fields, and property and
            // clientversion come after it.
            List<RequestParam> parameters = new ArrayList<>();
            parameters.add(new BasicKeyValue("action", "heartbeat"));
            parameters.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
            parameters.add(new BasicKeyValue("channel", SdkStore.gameId));
            parameters.add(new BasicKeyValue("hostchannel", SdkStore.appId));
            parameters.add(new BasicKeyValue("username", SdkStore.userName));
            // the sign covers only the parameters added so far
            parameters.add(new BasicKeyValue("sign", SdkUtils.signParams(parameters, SdkStore.gameParamInfo.getAppsecret())));
            parameters.add(new BasicKeyValue("property", SdkStore.appKey));
            parameters.add(new BasicKeyValue("clientversion", "510"));
            // This is a form post, not JSON, so the sign travels as an ordinary field beside the
            // two unsigned ones.
            String resultsString = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), parameters);
            // A reply that is not a JSON object throws here and ends in the catch blocks below.
            JSONObject jsonObject = new JSONObject(resultsString);
            int rc = jsonObject.optInt("rc");
            // Any rc other than 1 or 2, including a missing rc read as 0, leaves the session
            // alone.
            if (rc == 1) {
                // Handed off to the UI thread; this task does not wait for the logout to run.
                SdkStore.currentActivity.runOnUiThread(new ForceLogoutTask());
            } else if (rc == 2) {
                jsonObject.optInt("left");
                String msg = jsonObject.optString("msg");
                // An empty or absent msg shows nothing even when rc is 2.
                if (!TextUtils.isEmpty(msg)) {
                    SdkStore.currentActivity.runOnUiThread(new ShowMessageTask(msg));
                }
            }
        } catch (JSONException e) {
            // Both catch blocks only print the stack trace, so a failed heartbeat has no effect
            // the user can see.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
