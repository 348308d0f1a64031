/*
 * Asks the getallgifts market action for a GiftBean and hands its game-name list to the callback.
 * When fetchEntity returns null, the task ends without calling onSuccess.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GiftBean;
import com.lorretra.xysdk.tools.Callback;

/**
 * 所有有礼包的游戏，结果为List&lt;GiftBean.GameNameInfo&gt;（没有时为null）
 */
final class CallbackFetchTask implements Runnable {

    private final Callback callback;

    CallbackFetchTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        GiftBean bean = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getallgifts"), GiftBean.class, callback);
        if (bean != null) {
            callback.onSuccess(bean.getGameName());
        }
    }
}
