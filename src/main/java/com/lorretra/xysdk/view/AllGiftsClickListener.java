/*
 * Click handler that ends the gifts screen by running the activity's finish-with-report routine,
 * whichever view was clicked.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class AllGiftsClickListener
        implements View.OnClickListener
{
    final AllGiftsActivity activity;

    AllGiftsClickListener(AllGiftsActivity paramAllGiftsActivity) {
        this.activity = paramAllGiftsActivity;
    }

    public final void onClick(View paramView) {
        this.activity.finishWithReport();
    }
}
