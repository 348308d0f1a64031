/*
 * Runnable that asks the market service's getgamegifts query for the gift list of gameName under
 * the current SdkStore.userName, reads the reply as a GameGiftEntity and hands it to callback.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.tools.Callback;

/**
 * 按游戏名查询礼包列表，结果为GameGiftEntity
 */
final class UserQueryTask implements Runnable {

    private final String gameName;
    private final Callback callback;

    UserQueryTask(String gameName, Callback callback) {
        this.gameName = gameName;
        this.callback = callback;
    }

    @Override
    public void run() {
        GameGiftEntity gifts = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getgamegifts",
                "gamename", gameName, "username", SdkStore.userName), GameGiftEntity.class, callback);
        // A null entity gets no onSuccess call here.
        if (gifts != null) {
            callback.onSuccess(gifts);
        }
    }
}
