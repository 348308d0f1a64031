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
 * 提交实名信息，结果通过Handler回传：
 * rc为0或3（信息不匹配）时发送3036并附带响应，其它rc发送3035，请求失败发送3001
 */
final class OrderedQueryTask implements Runnable {

    private final Handler handler;
    private final String idNumber;
    private final String name;

    OrderedQueryTask(Handler handler, String idNumber, String name) {
        this.handler = handler;
        this.idNumber = idNumber;
        this.name = name;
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
            params.add(new BasicKeyValue("idnumber", idNumber));
            params.add(new BasicKeyValue("name", name));
            params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
            params.add(new BasicKeyValue("username", SdkStore.payOrderId));
            Map<String, String> dataMap = new HashMap<>();
            for (RequestParam param : params) {
                dataMap.put(param.getKey(), param.getValue());
            }
            dataMap.put("sign", SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret()));
            String respStr = HttpUtils.postStringWithRetry(new URI(SdkStore.recordIdCardUrl), new Gson().toJson(dataMap));
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else {
                int rc = new JSONObject(respStr).optInt("rc");
                if (rc == 0 || rc == 3) {
                    msg.obj = respStr;
                    msg.what = 3036;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3035);
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(3001);
        }
    }
}
