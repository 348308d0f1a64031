/*
 * Sends a signed request for one position and type to the discount-ticket endpoint and reports the
 * outcome through the caller's Handler. The request fields come from the shared SdkStore session
 * values plus this task's position and type. A reply with rc 0 sends message 2022 carrying the raw
 * response text. A nonzero rc sends 3025. A null or empty reply, or any exception while building,
 * posting or parsing, sends 3001.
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

/**
 * 按位置和类型请求信息
 */
final class PositionInfoTask implements Runnable {
    /**
     * Receives the result message; the thread that handles it is set by the handler's looper, not
     * by the thread running this task.
     */
    private final Handler handler;
    private final int position;
    private final String type;

    PositionInfoTask(Handler handler, int position, String type) {
        this.handler = handler;
        this.position = position;
        this.type = type;
    }

    @Override
    public final void run() {
        // Taken from the handler's pool up front but used only on the success path; the error
        // paths send empty messages instead.
        Message msg = handler.obtainMessage();
        try {
            // The signing list and the JSON body must carry the same eight values, or the sign
            // will not match the body that is sent; the list is kept in alphabetical key order.
            List<RequestParam> signNameValuePairs = new ArrayList<RequestParam>();
            signNameValuePairs.add(new BasicKeyValue("appid",
                    SdkStore.gameParamInfo.getAppid()));
            signNameValuePairs.add(new BasicKeyValue("channel",
                    SdkStore.gameId));
            signNameValuePairs.add(new BasicKeyValue("clientversion",
                    "510"));
            signNameValuePairs.add(new BasicKeyValue("hostchannel",
                    SdkStore.appId));
            signNameValuePairs.add(new BasicKeyValue("password",
                    SdkStore.getSavedPassword()));
            signNameValuePairs.add(new BasicKeyValue("position", String.valueOf(position)));
            signNameValuePairs.add(new BasicKeyValue("type", type));
            signNameValuePairs.add(new BasicKeyValue("username",
                    SdkStore.userName));
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("appid", SdkStore.gameParamInfo.getAppid());
            dataMap.put("clientversion", "510");
            dataMap.put("channel", SdkStore.gameId);
            dataMap.put("hostchannel", SdkStore.appId);
            dataMap.put("password", SdkStore.getSavedPassword());
            dataMap.put("position",String.valueOf(position));
            dataMap.put("type", type);
            dataMap.put("username", SdkStore.userName);
            // The sign is computed over the field list with the app secret, then added to the
            // body; the sign is not one of the signed fields.
            String sign = SdkUtils.signParams(
                    signNameValuePairs, SdkStore.gameParamInfo.getAppsecret());
            dataMap.put("sign", sign);
            Gson gson = new Gson();
            URI httpUrl = new URI(SdkStore.discountTicketUrl);
            String resultString = HttpUtils.postStringWithRetry(httpUrl, gson.toJson(dataMap));// HTTP请求
            // An empty reply is treated like a missing one and reported as 3001.
            if (resultString != null && !resultString.equals("")) {
                JSONObject resultJSON = new JSONObject(resultString);
                // getInt throws when "rc" is absent or not numeric, which lands in the catch and
                // yields 3001 rather than 3025.
                int rc = resultJSON.getInt("rc");// 返回状态码
                if (rc != 0) {
                    handler.sendEmptyMessage(3025);
                    return;
                }
                msg.what = 2022;
                msg.obj = resultString;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(3001);
                return;
            }
        } catch (Exception e) {
            // Covers a malformed endpoint URI, network failure and JSON parse errors alike, all
            // reported as the generic 3001.
            handler.sendEmptyMessage(3001);
            return;
        }
    }
}
