/*
 * Posts the saved credentials and game parameters as a signed JSON body to SdkStore.accountInfoUrl
 * and turns the reply into a Handler message. The request is built in two forms: a RequestParam
 * list passed to SdkUtils.signParams with the app secret, and a map that Gson serializes with that
 * sign included. An rc of 0 sends 2004 carrying the raw JSON and clears
 * PromoState.needTasksRefresh. A nonzero rc sends 3004, and an empty reply or any exception sends
 * 3001.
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

final class LoginTask implements Runnable {

    private final Handler handler;

    LoginTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Obtained before the request and used only when the reply is accepted.
        Message message = handler.obtainMessage();
        try {
            List<RequestParam> params = new ArrayList<>();
            params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
            params.add(new BasicKeyValue("channel", SdkStore.gameId));
            params.add(new BasicKeyValue("clientversion", "510"));
            params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
            params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
            params.add(new BasicKeyValue("username", SdkStore.userName));
            Map<String, Object> serverParamsMap = new HashMap<>();
            serverParamsMap.put("appid", SdkStore.gameParamInfo.getAppid());
            serverParamsMap.put("clientversion", "510");
            serverParamsMap.put("channel", SdkStore.gameId);
            serverParamsMap.put("hostchannel", SdkStore.appId);
            serverParamsMap.put("password", SdkStore.getSavedPassword());
            serverParamsMap.put("username", SdkStore.userName);
            // The list and the map must stay in step; the sign covers the list's six fields, and
            // the server receives the map's.
            serverParamsMap.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
            String resultsString = HttpUtils.postStringWithRetry(new URI(SdkStore.accountInfoUrl), new Gson().toJson(serverParamsMap));
            // Transport failure and an empty body are reported like exceptions, as 3001, unlike a
            // server rejection.
            if (resultsString == null || resultsString.equals("")) {
                handler.sendEmptyMessage(3001);
            } else {
                JSONObject resultsJsonObject = new JSONObject(resultsString);
                // A missing rc reads as 0 and is treated as success.
                if (resultsJsonObject.optInt("rc") != 0) {
                    handler.sendEmptyMessage(3004);
                } else {
                    message.obj = resultsString;
                    message.what = 2004;
                    // Cleared only after a successful reply, so 3001 and 3004 leave the flag as it
                    // was.
                    PromoState.needTasksRefresh = false;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Errors from building the URI, posting or parsing JSON all collapse into 3001.
            handler.sendEmptyMessage(3001);
        }
    }

}
