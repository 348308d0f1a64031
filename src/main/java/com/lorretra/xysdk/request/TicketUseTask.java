/*
 * Sends a signed request to use one coupon, identified by its ticket ID, to the discount-apps
 * endpoint and reports the outcome through the caller's Handler. The request fields are the shared
 * SdkStore session values plus the ticket ID. A reply with rc 0 sends 2023 with the raw response
 * text. Every failure sends 3026: a nonzero rc, a null or empty reply, or any exception.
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
 * 优惠券使用
 */
final class TicketUseTask implements Runnable {
    /**
     * Receives the result; its looper sets the thread on which the reply is handled.
     */
    private final Handler handler;
    /**
     * Sent unchanged as "ticketid" in both the signed list and the body.
     */
    private final String ticketId;

    TicketUseTask(Handler handler, String ticketId) {
        this.handler = handler;
        this.ticketId = ticketId;
    }

    @Override
    public final void run() {
        // Used only on the success path; every failure path sends an empty 3026 message.
        Message msg = handler.obtainMessage();
        try {
            // Seven fields in alphabetical key order; each must match the body entry of the same
            // name, or the sign will not verify against what is sent.
            List<RequestParam> signNameValuePairs = new ArrayList<RequestParam>();
            signNameValuePairs.add(new BasicKeyValue("appid",
                    SdkStore.gameParamInfo.getAppid()));
            signNameValuePairs.add(new BasicKeyValue("channel",
                    SdkStore.gameId));
            signNameValuePairs.add(new BasicKeyValue("clientversion",
                    "510"));
            signNameValuePairs.add(new BasicKeyValue("hostchannel",
                    SdkStore.appId));
            signNameValuePairs.add(new BasicKeyValue("password",SdkStore.getSavedPassword()));
            signNameValuePairs.add(new BasicKeyValue("ticketid", ticketId));
            signNameValuePairs.add(new BasicKeyValue("username",
                    SdkStore.userName));
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("appid", SdkStore.gameParamInfo.getAppid());
            dataMap.put("clientversion", "510");
            dataMap.put("channel", SdkStore.gameId);
            dataMap.put("hostchannel", SdkStore.appId);
            dataMap.put("password", SdkStore.getSavedPassword());
            dataMap.put("ticketid", ticketId);
            dataMap.put("username", SdkStore.userName);
            // The sign covers the listed fields with the app secret and is then added to the body;
            // it is not signed itself.
            String sign = SdkUtils.signParams(
                    signNameValuePairs, SdkStore.gameParamInfo.getAppsecret());
            dataMap.put("sign", sign);
            Gson gson = new Gson();
            URI httpUrl = new URI(SdkStore.discountAppsUrl);
            String resultString = HttpUtils.postStringWithRetry(httpUrl, gson.toJson(dataMap));// HTTP请求
            if (resultString != null && !resultString.equals("")) {
                JSONObject resultJSON = new JSONObject(resultString);
                int rc = resultJSON.getInt("rc");// 返回状态码
                // Unlike the position tasks, a server rejection and a transport failure share one
                // code here, so the receiver cannot tell them apart.
                if (rc != 0) {
                    handler.sendEmptyMessage(3026);
                    return;
                }
                msg.what = 2023;
                msg.obj = resultString;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(3026);
                return;
            }
        } catch (Exception e) {
            // Includes a malformed endpoint URI and a missing or non-numeric "rc", which getInt
            // rejects.
            handler.sendEmptyMessage(3026);
            return;
        }
    }
}
