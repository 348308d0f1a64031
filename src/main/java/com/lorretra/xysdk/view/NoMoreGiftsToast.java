/*
 * UI-thread task that shows a short toast saying there are no more gifts, then closes the gifts
 * screen.
 */
package com.lorretra.xysdk.view;

import android.widget.Toast;

final class NoMoreGiftsToast
        implements Runnable
{
    final GiftsCallback callback;

    NoMoreGiftsToast(GiftsCallback paramGiftsCallback) {
        this.callback = paramGiftsCallback;
    }

    @Override
    public final void run()
    {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.callback.activity, "暂无更多礼包", 0).show();
        this.callback.activity.finish();
    }
}
