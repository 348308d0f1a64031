/*
 * Click handler that leaves the exchange detail screen by calling the activity's exitWithStats.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ExchangeStartClickListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    ExchangeStartClickListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.exitWithStats();
    }

}
