/*
 * On a worker thread, posts the signed stored account fields to rechargeRebateUrl and forwards the
 * raw reply to the Handler on success. It folds an empty reply, a non-zero rc and any thrown error
 * into one failure code, so the receiver cannot tell them apart.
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
 * 获取返利信息，结果通过Handler回传：
 * 成功发送2009并附带响应，其它情况发送3010
 */
final class ServiceStatusTask implements Runnable {

    /**
     * Receives the result message, which is handled on the Handler's looper thread.
     */
    private final Handler handler;
    ServiceStatusTask(Handler handler1) {
        this.handler = handler1;
    }

    @Override
    public void run() {

        // Sent only for rc 0, carrying the reply text.
        Message msg = handler.obtainMessage();
        try {
            // 常规参数
            String clientVersion = "510";
            String appid = SdkStore.gameParamInfo.getAppid();
            String channel = SdkStore.gameId;
            String username = SdkStore.userName;
            String hostchannel = SdkStore.appId;
            // Keys go in ascending ASCII order; the signature is computed over this list, not over
            // the unordered map below.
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
            // Signs with the app secret; the secret itself is not placed in the body.
            String sign = SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret());
            dataMap.put("sign", sign);
            URI uri = new URI(SdkStore.rechargeRebateUrl);

            String json = new Gson().toJson(dataMap);

            String respStr = HttpUtils.postStringWithRetry(uri, json);

            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3010);
            } else {
                JSONObject jsonObject = new JSONObject(respStr);
                // 判断状态码
                int rc = jsonObject.optInt("rc");
                if (rc == 0) {
                    msg.what = 2009;
                    msg.obj = respStr;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3010);
                }
            }
        } catch (Exception e) {
            // Non-JSON replies, URI errors and null SdkStore fields all end here as 3010.
            handler.sendEmptyMessage(3010);
        }

    }
}
