/*
 * Sends the ID number and name, as given to the constructor, to recordIdCardUrl. The result goes
 * back through the handler: the body is attached on 3036, and only a what code is sent on 3035 or
 * 3001.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.BasicKeyValue;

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
            // No format check is made on either value here; the server's rc alone decides which
            // code is sent.
            String respStr = RequestLauncher.postUserJson(SdkStore.recordIdCardUrl,
                    new BasicKeyValue("idnumber", idNumber), new BasicKeyValue("name", name));
            if (respStr == null || "".equals(respStr)) {
                handler.sendEmptyMessage(3001);
            } else {
                int rc = new JSONObject(respStr).optInt("rc");
                // rc 3 still carries its body, so the screen can read the reply. For example, rc 0
                // or 3 gives what 3036 with the body, while rc 1 gives 3035 with no body.
                if (rc == 0 || rc == 3) {
                    msg.obj = respStr;
                    msg.what = 3036;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3035);
                }
            }
        } catch (Exception e) {
            // Any exception, a malformed JSON body included, ends as 3001, the same code as an
            // empty reply.
            handler.sendEmptyMessage(3001);
        }
    }
}
