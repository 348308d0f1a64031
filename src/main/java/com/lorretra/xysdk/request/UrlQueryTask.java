/*
 * Queries getgiftdetail by game name alone, with no user or app ID, and passes a non-null
 * GiftDetails to onSuccess.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GiftDetails;
import com.lorretra.xysdk.tools.Callback;

/**
 * 按游戏名查询礼包内容，结果为GiftDetails
 */
final class UrlQueryTask implements Runnable {

    private final String gameName;
    private final Callback callback;

    UrlQueryTask(String gameName, Callback callback) {
        this.gameName = gameName;
        this.callback = callback;
    }

    @Override
    public void run() {
        GiftDetails details = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getgiftdetail",
                "gamename", gameName), GiftDetails.class, callback);
        if (details != null) {
            callback.onSuccess(details);
        }
    }
}
