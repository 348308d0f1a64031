/*
 * Compares the name of the last gift in the list with the name stored under appName. It only ever
 * sets giftPoint to true and never clears it.
 */
package com.lorretra.xysdk.request;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.tools.Callback;
import com.lorretra.xysdk.tools.PreferenceUtils;

import java.util.List;

/**
 * 初始化后检查当前游戏是否有新礼包：最新礼包与上次看过的（礼包页保存在appName键下）不同时，
 * 重新打开"giftPoint"标记
 */
final class InitTask implements Callback {

    @Override
    public void onSuccess(Object result) {
        List<GameGiftEntity.NameBean> gifts = ((GameGiftEntity) result).getName();
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        // The last entry counts as the newest. With gifts [A, B], a stored B sets nothing, while a
        // stored A sets the flag. A null gift name throws here.
        String newest = gifts.get(gifts.size() - 1).getName();
        if (!newest.equals(PreferenceUtils.getStringPref(SdkStore.currentActivity, SdkStore.appName, ""))) {
            PreferenceUtils.putBooleanPref(SdkStore.currentActivity, "giftPoint", Boolean.valueOf(true));
        }
    }

    @Override
    public void onError(int errorCode, String message) {
    }
}
