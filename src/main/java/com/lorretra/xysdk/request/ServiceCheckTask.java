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
 * 获取实名信息（idcard为JSON字符串，rc为3表示信息不匹配），结果通过Handler回传：
 * rc为0或3时发送3034并附带响应，其它rc发送3033，请求失败发送3001
 */
final class ServiceCheckTask implements Runnable {

    private final Handler handler;

    ServiceCheckTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        try {
            List<RequestParam> params = new ArrayList<RequestParam>();
            params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
            params.add(new BasicKeyValue("channel", SdkStore.gameId));
            params.add(new BasicKeyValue("clientversion", "510"));
            params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
            params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
            params.add(new BasicKeyValue("username", SdkStore.payOrderId));
            Map<String, String> dataMap = new HashMap<>();
            for (RequestParam param : params) {
                dataMap.put(param.getKey(), param.getValue());
            }
            dataMap.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
            String respStr = HttpUtils.postStringWithRetry(new URI(SdkStore.getIdCardUrl), new Gson().toJson(dataMap));
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else if (new JSONObject(respStr).optInt("rc") == 0 || new JSONObject(respStr).optInt("rc") == 3) {
                // rc 3: the saved name and number did not match; the reply still carries them.
                msg.obj = respStr;
                msg.what = 3034;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(3033);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(3001);
        }
    }
}
