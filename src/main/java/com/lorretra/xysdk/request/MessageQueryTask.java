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
 * 获取本次支付可用的折扣券数量（count），结果通过Handler回传：
 * 成功发送2026并附带响应，rc非0发送3029，请求失败发送3001
 */
final class MessageQueryTask implements Runnable {

    private final Handler handler;

    MessageQueryTask(Handler handler) {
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
            String respStr = HttpUtils.postStringWithRetry(new URI(SdkStore.validDiscountTicketUrl), new Gson().toJson(dataMap));
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else if (new JSONObject(respStr).optInt("rc") == 0) {
                msg.obj = respStr;
                msg.what = 2026;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(3029);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(3001);
        }
    }
}
