/*
 * Sends the saved credentials as a signed JSON body to SdkStore.everydayTasksUrl and reports the
 * result through the caller's Handler. The RequestParam list exists only to compute the sign with
 * the app secret, and the Gson-serialized map, with that sign, is the actual body. An rc of 0
 * sends 2006 with the raw JSON and clears PromoState.tasksExpired. A nonzero rc sends 3006, and an
 * empty reply or any exception sends 3001.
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

final class UnbindAccountTask implements Runnable {

    private final Handler handler;

    UnbindAccountTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Filled only on the 2006 path; the error paths use sendEmptyMessage instead.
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
            // Because the sign is computed from the list, a field changed in the map alone would
            // break the sign check.
            serverParamsMap.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
            String resultsString = HttpUtils.postStringWithRetry(new URI(SdkStore.everydayTasksUrl), new Gson().toJson(serverParamsMap));
            // Null or empty replies share code 3001 with exceptions, which keeps them apart from
            // the rc-based 3006.
            if (resultsString == null || resultsString.equals("")) {
                handler.sendEmptyMessage(3001);
            } else {
                JSONObject resultsJsonObject = new JSONObject(resultsString);
                // Only rc 0 is accepted, and an absent rc also reads as 0.
                if (resultsJsonObject.optInt("rc") != 0) {
                    handler.sendEmptyMessage(3006);
                } else {
                    message.obj = resultsString;
                    message.what = 2006;
                    // Reset only on success, so a failed request leaves tasksExpired unchanged.
                    PromoState.tasksExpired = false;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Any failure before a parsed reply, including a bad URL or malformed JSON, is
            // reported as 3001.
            handler.sendEmptyMessage(3001);
        }
    }

}
