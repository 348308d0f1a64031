/*
 * Runnable that GETs the check-in data for the current appid. The reply string goes to the
 * activity's dataHandler as message 100, and a failed request, where doGet gives null, sends empty
 * message 101 instead.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.HttpUtils;

final class CheckinFetchTask implements Runnable {
    final CheckinInfoActivity activity;

    CheckinFetchTask(CheckinInfoActivity cia) {
        this.activity = cia;
    }

    public final void run() {
        String response = HttpUtils.doGet(String.valueOf(SdkStore.marketIndexUrl) + "action=GetInfoFromAppid&appid=" + SdkStore.gameParamInfo.getAppid());
        Message message = this.activity.dataHandler.obtainMessage();
        if (response == null) {
            this.activity.dataHandler.sendEmptyMessage(101);
            return;
        }
        message.obj = response;
        message.what = 100;
        this.activity.dataHandler.sendMessage(message);
    }
}
