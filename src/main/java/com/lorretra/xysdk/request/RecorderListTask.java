/*
 * On a worker thread, fetches a page of records for a position from tokenListUrl, signed through a
 * LoginRequest. It adds the number of returned records to SdkStore.loadedRechargeRecords and
 * reports to the Handler with a code chosen by mode. The shared counter and the PromoState flag
 * are updated from this worker thread.
 */
package com.lorretra.xysdk.request;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.LoginRequest;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取记录列表，结果通过Handler回传：
 * mode为1时成功发送2017，mode为0时成功发送2021，mode为0且列表为空时发送-1；
 * rc非0发送3018，请求失败发送3001
 */
final class RecorderListTask implements Runnable {

    private final Handler handler;
    private final int position;
    /**
     * Only 0 and 1 pick a success code; any other value leaves what as obtainMessage set it.
     */
    private final int mode;

    RecorderListTask(Handler handler1, int position, int mode) {
        this.handler = handler1;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        try {
            JSONObject dataMap = new JSONObject();
            LoginRequest loginRequest = new LoginRequest(SdkStore.gameParamInfo.getAppid(), SdkStore.gameId, SdkStore.appId, SdkStore.getSavedPassword(), position + "", SdkStore.userName);

            dataMap.put("appid", SdkStore.gameParamInfo.getAppid());
            dataMap.put("channel", SdkStore.gameId);
            dataMap.put("hostchannel", SdkStore.appId);
            dataMap.put("password", SdkStore.getSavedPassword());
            dataMap.put("position", position + "");
            dataMap.put("username", SdkStore.userName);
            dataMap.put("sign", loginRequest.sign());

            URI url = new URI(SdkStore.tokenListUrl);
            String json2 = dataMap.toString();

            String respStr =  HttpUtils.postStringWithRetry(url, json2);
            // An empty string is not caught here; new JSONObject("") throws and the catch sends
            // 3001.
            if (respStr == null) {
                handler.sendEmptyMessage(3001);
            } else {
                //处理返回数据
                JSONObject jsonObject = new JSONObject(respStr);
                int rc = jsonObject.getInt("rc");
                if (rc == 0) {
                    JSONArray recorders = jsonObject.getJSONArray("recorders");
                    // Adds this page to a running total rather than replacing it: two replies of
                    // 20 records leave it 40 higher.
                    SdkStore.loadedRechargeRecords += recorders.length();
                    // An empty list with mode 1 does not take this branch and is still sent as
                    // 2017.
                    if (recorders.length() == 0 && mode == 0) {
                        msg.obj = respStr;
                        msg.what = -1;
                        handler.sendMessage(msg);
                    } else {
                        if (mode == 1) {
                            msg.what = 2017;
                        }else if (mode == 0){
                            msg.what = 2021;
                        }
                        msg.obj = respStr;
                        // Cleared on every success except the empty mode-0 case.
                        PromoState.rechargeExpired = false;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(3018);
                }
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(3001);
        }
    }
}
