/*
 * Fetches the current game's gift list for SdkStore.userName through getgamegifts. A non-null
 * GameGiftEntity goes to onSuccess, which suits InitTask because InitTask casts its result to that
 * type.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.tools.Callback;

/**
 * 当前游戏的礼包列表，结果为GameGiftEntity
 */
final class CallbackRequestTask implements Runnable {

    private final Callback callback;

    CallbackRequestTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The app ID and user name are both read when the task runs, not when it is built.
        GameGiftEntity gifts = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getgamegifts",
                "appid", SdkStore.gameParamInfo.getAppid(), "username", SdkStore.userName), GameGiftEntity.class, callback);
        if (gifts != null) {
            callback.onSuccess(gifts);
        }
    }
}
