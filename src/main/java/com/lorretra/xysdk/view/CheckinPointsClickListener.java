/*
 * Handles taps on the check-in screen's points button and reports each tap under
 * "checkinfo-points" before branching.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

/**
 * Points button set on each redraw; opens the exchange page only when pointsExchangeEnabled, otherwise
 * shows a toast.
 */
final class CheckinPointsClickListener implements View.OnClickListener {
    final CheckinInfoHandler handler;

    CheckinPointsClickListener(CheckinInfoHandler cih) {
        this.handler = cih;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick("checkinfo-points", "", "");
        if (SdkStore.pointsExchangeEnabled) {
            // SdkState.orderStatus and couponValue are reset to empty strings before the exchange
            // page starts.
            SdkState.orderStatus = "";
            SdkState.couponValue = "";
            Intent intent = new Intent(this.handler.activity, ExchangeDetailActivity.class);
            intent.putExtra("parent", "checkinfo-points");
            this.handler.activity.startActivity(intent);
        } else {
            Toast.makeText(this.handler.activity, "敬请期待", Toast.LENGTH_SHORT).show();
        }
        // The check-in screen finishes in both branches, including after the toast.
        this.handler.activity.finish();
    }
}
