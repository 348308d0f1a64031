/*
 * Runs the market action the caller names, passing from, type and the current app ID. It hands
 * onSuccess the app list rather than the whole GuessBean.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.tools.Callback;

/**
 * 市场推荐（如"getguesslike"），结果为List&lt;GuessBean.AppBean&gt;
 */
final class ThreeStringQueryTask implements Runnable {

    private final String action;
    private final String from;
    private final String type;
    private final Callback callback;

    ThreeStringQueryTask(String action, String from, String type, Callback callback) {
        this.action = action;
        this.from = from;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        GuessBean bean = RequestLauncher.fetchEntity(RequestLauncher.marketQuery(action,
                "from", from, "type", type, "appid", SdkStore.gameParamInfo.getAppid()), GuessBean.class, callback);
        if (bean != null) {
            // getApps() is null when the reply has no "apps" key, so the callback can receive
            // null.
            callback.onSuccess(bean.getApps());
        }
    }
}
