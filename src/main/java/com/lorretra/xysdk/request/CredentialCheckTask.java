/*
 * On a worker thread, posts the stored account fields with their signature to attendanceUrl and
 * tells the Handler which of three rc outcomes came back, or that the request failed. The signed
 * list and the posted map carry the same six fields; the map also holds sign.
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
 * 带签名的凭证检测请求，结果通过Handler回传：
 * rc为0时发送2008并附带响应，rc为1时发送3008，其它rc发送3009，请求失败发送3001
 */
final class CredentialCheckTask implements Runnable {
    /**
     * Target of every outcome message; these are handled on the Handler's looper thread, not on
     * the worker.
     */
    private final Handler handler;

    CredentialCheckTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {

        // Sent only on rc 0; other outcomes use sendEmptyMessage.
        Message msg = handler.obtainMessage();
        String respStr;

        try {

            String clientVersion = "510";
            // 签名
            String appid = SdkStore.gameParamInfo.getAppid();
            String channel = SdkStore.gameId;
            String username = SdkStore.userName;
            String hostchannel = SdkStore.appId;
            // Keys are added in ascending ASCII order, which is the order signParams receives them
            // in; reordering these lines changes the input to the signature.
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
            URI uri = new URI(SdkStore.attendanceUrl);

            // Gson emits the HashMap in hash order; only sign depends on key order, through
            // params.
            String json = new Gson().toJson(dataMap);

            respStr = HttpUtils.postStringWithRetry(uri, json);

            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else {
                JSONObject jsonObject = new JSONObject(respStr);
                if (respStr != null && !"".equals(respStr)) {
                    // getInt throws if rc is missing or not numeric, which lands in the catch and
                    // gives 3001 rather than 3009.
                    int rc = jsonObject.getInt("rc");
                    if (rc == 0) {
                        msg.obj = respStr;
                        msg.what = 2008;
                        handler.sendMessage(msg);
                    } else if (rc == 1) {
                        handler.sendEmptyMessage(3008);
                    } else {
                        // Any rc other than 0 or 1, such as 2 or -1, is reported as 3009.
                        handler.sendEmptyMessage(3009);
                    }
                } else {
                    handler.sendEmptyMessage(3001);
                }
            }
        } catch (Exception e) {
            // URI, JSON and null-field errors all end here as 3001.
            handler.sendEmptyMessage(3001);
        }

    }
}
