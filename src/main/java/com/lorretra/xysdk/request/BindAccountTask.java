/*
 * Sends the saved credentials as a signed JSON body to SdkStore.activityDescriptionUrl and reports
 * back through the caller's Handler. The request is built in the same way as in the other
 * handler-based tasks: a RequestParam list that is used only for signing, and a Gson-serialized
 * map that carries the sign. The result rule is looser here. Only an rc of -1 is a failure, and
 * every failure, whatever its cause, uses the single code 3005.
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

final class BindAccountTask implements Runnable {

    private final Handler handler;

    BindAccountTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Pooled message reused only for the 2005 success reply.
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
            // Signing uses the list built above, so a field added to the map alone would not be
            // covered by the sign.
            serverParamsMap.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
            String resultsString = HttpUtils.postStringWithRetry(new URI(SdkStore.activityDescriptionUrl), new Gson().toJson(serverParamsMap));
            // No separate code exists for an empty reply; it is reported like a server rejection.
            if (resultsString == null || resultsString.equals("")) {
                handler.sendEmptyMessage(3005);
            } else {
                JSONObject resultsJsonObject = new JSONObject(resultsString);
                // Any rc other than -1 counts as success, including a missing rc (0) or values
                // such as 1 or 2.
                if (resultsJsonObject.optInt("rc") == -1) {
                    handler.sendEmptyMessage(3005);
                } else {
                    // The raw reply string, not the parsed object, goes to the handler, which must
                    // parse it again.
                    message.what = 2005;
                    message.obj = resultsString;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a bad URL also ends as 3005.
            handler.sendEmptyMessage(3005);
        }
    }
}
