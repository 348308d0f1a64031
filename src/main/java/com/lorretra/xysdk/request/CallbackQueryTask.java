/*
 * Fetches the detail of the game whose app ID is in SdkStore.gameParamInfo through getgamedetail
 * and parses it as GameDetailEntity. onSuccess runs only for a non-null result.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.tools.Callback;

/**
 * 当前游戏的详情，结果为GameDetailEntity
 */
final class CallbackQueryTask implements Runnable {

    private final Callback callback;

    CallbackQueryTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Needs SdkStore.gameParamInfo to be set before the task runs, or the call to getAppid()
        // throws.
        GameDetailEntity detail = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getgamedetail",
                "appid", SdkStore.gameParamInfo.getAppid()), GameDetailEntity.class, callback);
        if (detail != null) {
            callback.onSuccess(detail);
        }
    }
}
