/*
 * Opens the points exchange screen from the VIP page when SdkStore enables it, and otherwise shows
 * a short toast. The click is reported before either branch runs.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

final class VipPointsClickListener implements View.OnClickListener {
    final VIPActivity activity;

    VipPointsClickListener(VIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StatsReporter.reportClick("vip-points", "", "");
        Intent intent;
        if (SdkStore.pointsExchangeEnabled) {
            SdkState.orderStatus = "";
            SdkState.couponValue = "";
            intent = new Intent(activity, ExchangeDetailActivity.class);
            intent.putExtra("parent", "vip-points");
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "敬请期待", Toast.LENGTH_SHORT).show();
        }
        // The VIP page is finished in both branches, so the user leaves it even when only the
        // toast is shown.
        activity.finish();
    }
}
