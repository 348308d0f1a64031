/*
 * On a worker thread, sends the stored account fields and a position to xybBillUrl and reports the
 * rc outcome to the Handler. The sign comes from a LoginRequest built from the same values.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.LoginRequest;

import java.net.URI;

import org.json.JSONObject;

/**
 * 按position提交请求，结果通过Handler回传：
 * 成功发送2015并附带响应，rc非0发送3016，请求失败发送3001
 */
final class RecordPositionTask implements Runnable {

    private final Handler handler;
    private final int position;

    RecordPositionTask(Handler handler1, int extra) {
        this.handler = handler1;
        this.position = extra;
    }

    @Override
    public void run() {

        // Used only for the rc 0 reply; other paths send empty messages.
        Message msg = handler.obtainMessage();
        try {
            // 签名
            JSONObject dataMap = new JSONObject();
            // Built from the same six values the body carries, in key order: appid, channel,
            // hostchannel, password, position, username. Changing a body value without changing it
            // here leaves the sign computed over different data.
            LoginRequest loginRequest = new LoginRequest(SdkStore.gameParamInfo.getAppid(), SdkStore.gameId, SdkStore.appId, SdkStore.getSavedPassword(), position + "", SdkStore.userName);


            dataMap.put("appid", SdkStore.gameParamInfo.getAppid());
            dataMap.put("channel", SdkStore.gameId);
            dataMap.put("hostchannel", SdkStore.appId);
            dataMap.put("password", SdkStore.getSavedPassword());
            // Position travels as a string here, so 4 becomes "4".
            dataMap.put("position", position + "");
            dataMap.put("username", SdkStore.userName);
            dataMap.put("sign", loginRequest.sign());

            //请求地址
            URI url = new URI(SdkStore.xybBillUrl);
            String json2 = dataMap.toString();
            String respStr = HttpUtils.postStringWithRetry(url, json2);

            if (respStr == null || respStr == "") {
                handler.sendEmptyMessage(3001);
            } else {
                JSONObject jsonObject = new JSONObject(respStr);
                // A missing or non-numeric rc throws and is reported as 3001.
                int rc = jsonObject.getInt("rc");
                if (rc == 0) {
                    msg.what = 2015;
                    msg.obj = respStr;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(3016);
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(3001);
        }
    }
}
