/*
 * Posts the user request to discountTicketCountUrl and turns the reply into a Handler message.
 * Only the success code carries the reply string in obj.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 获取可用折扣券数量（count），结果通过Handler回传：
 * 成功发送2025并附带响应，rc非0发送3028，请求失败发送3001
 */
final class MessageRequestTask implements Runnable {

    private final Handler handler;

    MessageRequestTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Obtained before the request; it is filled and sent on success, and the empty-message
        // paths leave it unused.
        Message msg = handler.obtainMessage();
        try {
            String respStr = RequestLauncher.postUserJson(SdkStore.discountTicketCountUrl);
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else if (new JSONObject(respStr).optInt("rc") == 0) {
                msg.obj = respStr;
                msg.what = 2025;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(3028);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(3001);
        }
    }
}
