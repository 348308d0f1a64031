/*
 * Runs on a worker thread: it posts the stored account fields from SdkStore, with their signature,
 * as a JSON body to levelInfoUrl, then tells the caller's Handler the result by message code. The
 * signed parameter list and the posted map hold the same six fields. Only the map also carries the
 * resulting sign.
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
 * 账号校验请求，结果通过Handler回传：
 * 成功发送2010并附带响应，rc非0发送3011，请求失败发送3001
 */
final class AccountVerifyTask implements Runnable {

    /**
     * Receives every result; messages are sent from the worker thread and handled on the Handler's
     * own looper.
     */
    private final Handler handler;

    AccountVerifyTask(Handler handler1) {
        this.handler = handler1;
    }

    @Override
    public void run() {

        // Taken before the request but only sent on success; failure paths send fresh empty
        // messages instead.
        Message msg = handler.obtainMessage();

        try {
            //常规参数
            String clientVersion = "510";
            String appid = SdkStore.gameParamInfo.getAppid();
            String channel = SdkStore.gameId;
            String username = SdkStore.userName;
            String hostchannel = SdkStore.appId;
            // Keys are added in ascending ASCII order (appid, channel, clientversion, hostchannel,
            // password, username), so the list handed to signParams is already in that order; the
            // HashMap below has no order and only serves as the JSON body.
            List<RequestParam> params = new ArrayList<RequestParam>();
            //按ASSIC码排列参数，并签名
            params.add(new BasicKeyValue("appid", appid));
            params.add(new BasicKeyValue("channel", channel));
            params.add(new BasicKeyValue("clientversion", clientVersion));
            params.add(new BasicKeyValue("hostchannel", hostchannel));
            params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
            params.add(new BasicKeyValue("username", username));

            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("appid", appid);
            dataMap.put("clientversion", clientVersion);
            dataMap.put("channel", channel);
            dataMap.put("hostchannel", hostchannel);
            dataMap.put("password", SdkStore.getSavedPassword());
            dataMap.put("username", username);
            String sign = SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret());
            dataMap.put("sign", sign);
            URI uri = new URI(SdkStore.levelInfoUrl);

            String json = new Gson().toJson(dataMap);
            String respStr = HttpUtils.postStringWithRetry(uri, json);
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else {
                JSONObject jsonObject = new JSONObject(respStr);
                // optInt yields 0 when rc is absent or not a number, so a reply without rc is
                // treated as success and sent as 2010.
                int rc = jsonObject.optInt("rc");
                if (rc == 0) {
                    msg.obj = respStr;
                    msg.what = 2010;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3011);
                }
            }
        } catch (Exception e) {
            // Any thrown error, such as a null SdkStore field, a malformed URL or a reply that is
            // not JSON, ends as 3001.
            handler.sendEmptyMessage(3001);
        }
    }
}
