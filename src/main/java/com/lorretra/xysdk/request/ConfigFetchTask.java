/*
 * Fetches configuration with an unsigned GET from SdkStore.retroactiveInfoUrl on a worker thread
 * and hands the raw JSON text back through the Handler, leaving the content to the receiver to
 * parse.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过GET获取配置信息，结果通过Handler回传：
 * 成功发送2012并附带响应，rc非0或解析失败发送3013，无响应发送3001
 */
final class ConfigFetchTask implements Runnable {

    private final Handler handler;

    ConfigFetchTask(Handler handler1) {
        this.handler = handler1;
    }

    @Override
    public void run() {

        Message msg = handler.obtainMessage();
        JSONObject jsonObject;
        try {
            String respStr = HttpUtils.httpGet(SdkStore.retroactiveInfoUrl);
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else {
                jsonObject = new JSONObject(respStr);
                // A missing rc reads as 0 and therefore counts as success.
                int rc = jsonObject.optInt("rc");
                if (rc == 0) {
                    msg.obj = respStr;
                    msg.what = 2012;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3013);
                }
            }
        }catch (JSONException e){
            // Reached when the reply is not a JSON object, so malformed text gets the same code as
            // a non-zero rc.
            handler.sendEmptyMessage(3013);

        }
    }
}
