/*
 * Click handler for XYWebActivity that closes it through finishWithCode, always passing "-1".
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final XYWebActivity activity;

    BackClickListener(XYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithCode("-1");
    }
}
