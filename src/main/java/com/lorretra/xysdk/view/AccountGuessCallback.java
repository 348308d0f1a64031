/*
 * Callback that receives a list of app entries for the account center screen. On success it loads
 * the first entry's icon URL into a bitmap, wraps it as a drawable, stores it in the activity's
 * menuIcons array, then posts a GiftAdapterRefresher to the main thread; errors are only logged.
 */
package com.lorretra.xysdk.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.lorretra.xysdk.bean.GuessBean;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.Callback;
import com.lorretra.xysdk.tools.ImageLoader;

import java.util.List;

final class AccountGuessCallback implements Callback {
    final AccountCenterActivity activity;

    AccountGuessCallback(AccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int errorCode, String desc) {
        Log.e("yb", "error ... error code = " + errorCode + " message = " + desc);
    }

    @Override
    public final void onSuccess(Object target) {
        // The cast is unchecked, so target must be a List of GuessBean.AppBean; a null or empty
        // list skips both the icon update and the refresh.
        List<GuessBean.AppBean> apps = (List<GuessBean.AppBean>) target;
        if (apps != null && apps.size() > 0) {
            Bitmap iconbitmap = ImageLoader.loadBitmap(
                    apps.get(0).getAppInfo().getIconUrl());
            BitmapDrawable drawable = new BitmapDrawable(iconbitmap);
            // The icon slot depends on the recharge switch: index 3 when recharge is enabled,
            // index 0 otherwise.
            if (SdkStore.rechargeEnabled) {
                activity.menuIcons[3] = drawable;
            } else {
                activity.menuIcons[0] = drawable;
            }

            // runOnUiThread runs the refresher at once when already on the main thread and
            // otherwise queues it there, where view updates must happen.
            activity.runOnUiThread(new GiftAdapterRefresher(this));
        }
    }
}
