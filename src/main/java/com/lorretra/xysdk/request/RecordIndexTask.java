/*
 * On a worker thread, submits a signed JSON body with an integer index and the stored account
 * fields to retroactiveUrl, then maps the reply's rc to Handler message codes. The body is built
 * with org.json rather than Gson, so index goes out as a number while the signed list holds it as
 * text.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 按index提交请求，结果通过Handler回传：
 * 成功发送2018并附带响应，rc为2发送3019，rc为5发送3020，其它非0 rc发送3021，请求失败发送3001
 */
final class RecordIndexTask implements Runnable {

    /**
     * The index sent to the server; any int is accepted as it is.
     */
    private final int position;
    private final Handler handler;

    RecordIndexTask(Handler handler1, int extra) {
        this.handler = handler1;
        this.position = extra;
    }

    @Override
    public void run() {

        // Only this message carries the reply, and only on rc 0.
        Message msg = handler.obtainMessage();

        try {
            String clientVersion = "510";
            String appId = SdkStore.gameParamInfo.getAppid();
            String gameId = SdkStore.gameId;
            String userName = SdkStore.userName;
            String appsecret = SdkStore.gameParamInfo.getAppsecret();
            String password = SdkStore.getSavedPassword();
            String hostchannel = SdkStore.appId;
            // Added in ascending ASCII key order, with index between hostchannel and password.
            List<RequestParam> params = new ArrayList<RequestParam>();
            //按ASSIC码排列参数，并签名
            params.add(new BasicKeyValue("appid", appId));
            params.add(new BasicKeyValue("channel", gameId));
            params.add(new BasicKeyValue("clientversion", clientVersion));
            params.add(new BasicKeyValue("hostchannel", hostchannel));
            // String form for signing: position 3 becomes "3", while the body below carries the
            // number 3.
            params.add(new BasicKeyValue("index", position + ""));
            params.add(new BasicKeyValue("password", password));
            params.add(new BasicKeyValue("username", userName));
            JSONObject dataMap = new JSONObject();
            dataMap.put("appid", appId);
            dataMap.put("clientversion", clientVersion);
            dataMap.put("channel", gameId);
            dataMap.put("hostchannel", hostchannel);
            dataMap.put("index", position);
            dataMap.put("password", password);
            dataMap.put("username", userName);
            String sign = SdkUtils.signParams(params, appsecret);
            dataMap.put("sign", sign);
            URI uri = new URI(SdkStore.retroactiveUrl);

            String json = dataMap.toString();
            String respStr = HttpUtils.postStringWithRetry(uri, json);
            if (respStr == null || respStr.equals("")) {
                handler.sendEmptyMessage(3001);
            } else {
                //处理返回数据
                JSONObject jsonObject = new JSONObject(respStr);
                // getInt throws on a missing or non-numeric rc, which the catch reports as 3001.
                int rc = jsonObject.getInt("rc");
                // rc 2 and rc 5 get their own codes; any other non-zero value, such as 7, falls
                // through to 3021.
                if (rc == 2) {
                    handler.sendEmptyMessage(3019);
                } else if (rc == 5) {
                    handler.sendEmptyMessage(3020);
                } else if (rc != 0){
                    handler.sendEmptyMessage(3021);
                }else {
                    msg.obj = respStr;
                    msg.what = 2018;
                    handler.sendMessage(msg);

                }
            }
        } catch (Exception e) {
            // Network, URI, JSON and null-field failures all end as 3001.
            handler.sendEmptyMessage(3001);
        }
    }
}
