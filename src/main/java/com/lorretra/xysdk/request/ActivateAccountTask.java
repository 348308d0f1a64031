/*
 * Posts the saved account credentials and game parameters as a signed JSON body to
 * SdkStore.getAttendanceUrl and reports the outcome to the caller's Handler as a message code. The
 * run method builds the same six fields twice. The RequestParam list only feeds
 * SdkUtils.signParams with the app secret. The map, with the resulting sign added, is what Gson
 * turns into the request body. A non-empty reply whose rc is 0 is forwarded as message 2007 and
 * clears PromoState.needAttendanceRefresh, and every other outcome sends an empty message.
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

final class ActivateAccountTask implements Runnable {

    private final Handler handler;

    ActivateAccountTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The Message is taken from the handler's pool up front but is filled and sent only on the
        // success path; failures send separate empty messages.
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
            // The sign is computed from the list, not the map, so both must hold the same keys and
            // values for the server's check to match.
            serverParamsMap.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
            String resultsString = HttpUtils.postStringWithRetry(new URI(SdkStore.getAttendanceUrl), new Gson().toJson(serverParamsMap));
            // A null or empty reply gets the same code, 3001, as any exception below.
            if (resultsString == null || resultsString.equals("")) {
                handler.sendEmptyMessage(3001);
            } else {
                JSONObject resultsJsonObject = new JSONObject(resultsString);
                // optInt returns 0 when rc is absent, so a reply without rc is treated as success.
                if (resultsJsonObject.optInt("rc") != 0) {
                    handler.sendEmptyMessage(3007);
                } else {
                    message.obj = resultsString;
                    message.what = 2007;
                    // The flag is cleared only here, so any failure leaves it unchanged.
                    PromoState.needAttendanceRefresh = false;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // URI, network and JSON parsing errors all end here as 3001, and nothing is logged.
            handler.sendEmptyMessage(3001);
        }
    }

}
