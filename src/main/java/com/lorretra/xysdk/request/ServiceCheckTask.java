/*
 * Fetches the saved ID-card record from getIdCardUrl and reports it through the handler. Only code
 * 3034 carries the reply string, which the receiver must parse to reach the idcard field.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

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
        // Used only on the 3034 path; the other outcomes send empty messages.
        Message msg = handler.obtainMessage();
        try {
            String respStr = RequestLauncher.postUserJson(SdkStore.getIdCardUrl);
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else {
                // optInt returns 0 when rc is missing, so such a reply is passed on as 3034 like a
                // success.
                int rc = new JSONObject(respStr).optInt("rc");
                // rc 3: the saved name and number did not match; the reply still carries them.
                if (rc == 0 || rc == 3) {
                    msg.obj = respStr;
                    msg.what = 3034;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3033);
                }
            }
        } catch (Exception e) {
            // A non-JSON body or a failing request both end here as 3001.
            handler.sendEmptyMessage(3001);
        }
    }
}
