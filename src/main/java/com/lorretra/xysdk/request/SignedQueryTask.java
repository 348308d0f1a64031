/*
 * On a worker thread, posts the signed stored account fields to levelListUrl and passes the raw
 * reply to the Handler. Message codes tell a transport failure apart from a server-side rejection.
 * It builds the same six-field signed body as AccountVerifyTask, CredentialCheckTask and
 * ServiceStatusTask, differing only in URL and codes.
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
 * 带签名的查询请求，结果通过Handler回传：
 * 成功发送2014并附带响应，rc非0发送3015，请求失败发送3001
 */
final class SignedQueryTask implements Runnable {

    /**
     * Receives results on its own looper thread.
     */
    private final Handler handler;

    SignedQueryTask(Handler handler1) {
        this.handler = handler1;
    }

    @Override
    public void run() {

        String respStr;
        // Filled and sent only for rc 0.
        Message msg = handler.obtainMessage();

        try {
            String clientVersion = "510";
            // 签名
            String appid = SdkStore.gameParamInfo.getAppid();
            String channel = SdkStore.gameId;
            String username = SdkStore.userName;
            String hostchannel = SdkStore.appId;
            // 签名
            List<RequestParam> params = new ArrayList<RequestParam>();
            // Added in ascending ASCII key order, the order in which signParams receives them; new
            // keys belong in that sequence.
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
            // The sign is put into the map after signing, so it is never part of its own input.
            String sign = SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret());
            dataMap.put("sign", sign);
            URI uri = new URI(SdkStore.levelListUrl);

            String json = new Gson().toJson(dataMap);

            respStr = HttpUtils.postStringWithRetry(uri, json);

            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else {
                //处理返回数据
                JSONObject jsonObject = new JSONObject(respStr);
                // A reply without rc reads as 0 and is reported as 2014.
                int rc = jsonObject.optInt("rc");
                if (rc == 0) {
                    msg.obj = respStr;
                    msg.what = 2014;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3015);
                }
            }
        } catch (Exception e) {
            // URI and JSON parsing errors, as well as null SdkStore fields, are reported as 3001
            // like an empty reply.
            handler.sendEmptyMessage(3001);
        }
    }
}
