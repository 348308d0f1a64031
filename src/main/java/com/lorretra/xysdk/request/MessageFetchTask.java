/*
 * Posts the user request to presentTicketCountUrl and turns the outcome into a what code on the
 * given Handler. The handler's thread decides how each code is handled.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 获取赠送的折扣券数量（count），结果通过Handler回传：
 * 成功发送2028并附带响应，rc非0发送3031，请求失败发送3001
 */
final class MessageFetchTask implements Runnable {

    private final Handler handler;

    MessageFetchTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Obtained first so the success path can fill and send it; the failure paths send empty
        // messages instead and leave this one unused.
        Message msg = handler.obtainMessage();
        try {
            String respStr = RequestLauncher.postUserJson(SdkStore.presentTicketCountUrl);
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else if (new JSONObject(respStr).optInt("rc") == 0) {
                msg.obj = respStr;
                msg.what = 2028;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(3031);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(3001);
        }
    }
}
