/*
 * UI-thread task that replaces the gifts activity's list with a freshly loaded one and passes the
 * list to the adapter.
 */
package com.lorretra.xysdk.view;

import java.util.List;

final class GiftListUpdater
        implements Runnable
{
    private final List gifts;
    final GiftsCallback callback;

    GiftListUpdater(GiftsCallback paramGiftsCallback, List paramList) {
        this.callback = paramGiftsCallback;
        this.gifts = paramList;
    }

    public final void run() {
        // Clearing first means each load replaces the earlier entries instead of adding to them.
        this.callback.activity.gifts.clear();
        this.callback.activity.gifts.addAll(this.gifts);

        this.callback.activity.adapter.setGifts(this.callback.activity, this.callback.activity.gifts);
    }
}
