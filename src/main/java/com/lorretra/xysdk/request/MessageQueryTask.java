/*
 * Posts the user request to validDiscountTicketUrl and reports the outcome to the Handler as a
 * what code, with the raw reply attached only on success.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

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
        // Filled and sent only on success; the failure paths send empty messages, so this message
        // stays unsent on those paths.
        Message msg = handler.obtainMessage();
        try {
            String respStr = RequestLauncher.postUserJson(SdkStore.validDiscountTicketUrl);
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
