/*
 * Claims a gift code by gift name and game name through getgiftcode. The user is taken from
 * SdkStore.userName when the task runs, not when it is built.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.tools.Callback;

/**
 * 领取礼包码，结果为GiftResultCode
 */
final class TwoStringQueryTask implements Runnable {

    private final String giftName;
    private final String gameName;
    private final Callback callback;

    TwoStringQueryTask(String giftName, String gameName, Callback callback) {
        this.giftName = giftName;
        this.gameName = gameName;
        this.callback = callback;
    }

    @Override
    public void run() {
        GiftResultCode result = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getgiftcode",
                "giftname", giftName, "gamename", gameName, "username", SdkStore.userName),
                GiftResultCode.class, callback);
        // When fetchEntity returns null, onSuccess is skipped and no other callback is made by
        // this task.
        if (result != null) {
            callback.onSuccess(result);
        }
    }
}
