/*
 * When the exchange dialog's confirm button is clicked, reports the click, shows a progress hint
 * and starts the points-consume request for the activity's pointsValue, passing the activity's
 * handler to receive the reply.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.StatsReporter;

final class ExchangeDialogOkListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    ExchangeDialogOkListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        StatsReporter.reportClick("points", "19", "");
        activity.errorDialog.showDialog(1, 4, "兑换中...");
        RequestLauncher.startConsumePoints(activity.handler, activity.pointsValue);
    }

}
