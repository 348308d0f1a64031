/*
 * Uses the same getgamedetail action as CallbackQueryTask, but keys it by a caller-given game name
 * instead of the current app ID, so it can look up any game. A non-null result goes to onSuccess.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.tools.Callback;

/**
 * 按游戏名查询游戏详情，结果为GameDetailEntity
 */
final class UserFetchTask implements Runnable {

    private final String gameName;
    private final Callback callback;

    UserFetchTask(String gameName, Callback callback) {
        this.gameName = gameName;
        this.callback = callback;
    }

    @Override
    public void run() {
        GameDetailEntity detail = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getgamedetail",
                "gamename", gameName), GameDetailEntity.class, callback);
        if (detail != null) {
            callback.onSuccess(detail);
        }
    }
}
