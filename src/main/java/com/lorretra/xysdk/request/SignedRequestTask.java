/*
 * Queries the gifts the logged-in user has claimed through getusergifts. It signs five parameters
 * with the app secret, adds the sign to the query, and passes a non-null GiftbagEntity to the
 * callback.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GiftbagEntity;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.Callback;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带签名查询用户已领取的礼包，结果为GiftbagEntity
 */
final class SignedRequestTask implements Runnable {

    private final Callback callback;

    SignedRequestTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The sign is computed from this list alone, so a key added only to the query below is not
        // covered by it. Keep the two in step.
        List<RequestParam> params = new ArrayList<RequestParam>();
        params.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
        params.add(new BasicKeyValue("channel", SdkStore.gameId));
        params.add(new BasicKeyValue("hostchannel", SdkStore.appId));
        // getSavedPassword is called both here and in the query. Both calls need to return the
        // same value for the sign to match the password that is sent.
        params.add(new BasicKeyValue("password", SdkStore.getSavedPassword()));
        params.add(new BasicKeyValue("username", SdkStore.userName));
        String sign = SdkUtils.signParams(params, SdkStore.gameParamInfo.getAppsecret());
        // sign goes last, after the five signed pairs.
        GiftbagEntity gifts = RequestLauncher.fetchEntity(RequestLauncher.marketQuery("getusergifts",
                "appid", SdkStore.gameParamInfo.getAppid(), "channel", SdkStore.gameId,
                "hostchannel", SdkStore.appId, "password", SdkStore.getSavedPassword(),
                "username", SdkStore.userName, "sign", sign), GiftbagEntity.class, callback);
        if (gifts != null) {
            callback.onSuccess(gifts);
        }
    }
}
