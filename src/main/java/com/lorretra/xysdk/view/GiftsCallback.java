/*
 * Receives the gift-list load result and posts UI work to the activity's UI thread. A null list
 * shows a no-more-gifts toast and closes the screen; any other list replaces the shown gifts.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.tools.Callback;

import java.util.List;

final class GiftsCallback
        implements Callback
{
    final AllGiftsActivity activity;

    GiftsCallback(AllGiftsActivity paramAllGiftsActivity) {
        this.activity = paramAllGiftsActivity;
    }

    @Override
    public final void onError(int paramInt, String paramString) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(Object paramObject) {
        List list = (List) paramObject;
        if (list == null) {
            this.activity.runOnUiThread(new NoMoreGiftsToast(this));
        }
        else {
            this.activity.runOnUiThread(new GiftListUpdater(this, list));
        }
    }
}
