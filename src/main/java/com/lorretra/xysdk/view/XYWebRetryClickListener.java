package com.lorretra.xysdk.view;

import android.view.View;

final class XYWebRetryClickListener implements View.OnClickListener {
    final XYWebActivity activity;

    XYWebRetryClickListener(XYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithCode("-1");
    }
}
