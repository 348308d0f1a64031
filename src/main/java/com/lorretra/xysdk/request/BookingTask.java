/*
 * On a worker thread, posts a signed JSON body with the booking id and the stored account fields
 * to gameDownloadUrl and ignores the reply, so nothing is reported back to the caller.
 */
package com.lorretra.xysdk.request;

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

/**
 * 接口描述：提交预约id
 * 回调：无
 */
final class BookingTask implements Runnable {

    /* 预约id */
    private final String bookingId;

    /**
     * The constructor argument is stored as the booking id and sent under the key bookingid.
     */
    BookingTask(String username) {
        this.bookingId = username;
    }

    @Override
    public void run() {
        try {
            // 签名
            List<RequestParam> params = new ArrayList<RequestParam>();
            // 常规参数
            params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
            // Keys go in ascending order, so bookingid sits between appid and channel;
            // clientversion, which the body carries, is not in the signed list.
            params.add(new BasicKeyValue("bookingid", bookingId));
            params.add(new BasicKeyValue("channel", SdkStore.gameId));
            params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
            params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
            // The username field carries SdkStore.userName.
            params.add(new BasicKeyValue("username", SdkStore.userName));

            // Gson writes this HashMap in hash order, so the body's key order is unrelated to the
            // signing order.
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("appid", SdkStore.gameParamInfo.getAppid());
            dataMap.put("clientversion", "510");
            dataMap.put("bookingid", bookingId);
            dataMap.put("channel", SdkStore.gameId);
            dataMap.put("hostchannel", SdkStore.appId);
            dataMap.put("password", SdkStore.getSavedPassword());
            dataMap.put("username", SdkStore.userName);
            //sign
            String sign = SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret());
            dataMap.put("sign", sign);

            //请求地址
            URI url = new URI(SdkStore.gameDownloadUrl);
            String json2 = new Gson().toJson(dataMap);
            // 请求
            HttpUtils.postStringWithRetry(url, json2);

        } catch (Exception e) {
            // Any thrown failure, from a null SdkStore field to a network error, is only printed;
            // the caller gets no signal.
            e.printStackTrace();
        }

    }
}
