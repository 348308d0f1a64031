/*
 * Points click on the check-in screen: it reports the click, then opens ExchangeDetailActivity
 * when SdkStore.pointsExchangeEnabled is set, or shows a toast otherwise.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

final class CheckinCreditListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinCreditListener(CheckinInfoActivity cia) {
        this.activity = cia;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick("checkinfo-points", "", "");
        if (SdkStore.pointsExchangeEnabled) {
            // Order status and coupon value are cleared so the exchange screen starts from empty
            // shared state.
            SdkState.orderStatus = "";
            SdkState.couponValue = "";
            Intent intent = new Intent(this.activity, ExchangeDetailActivity.class);
            intent.putExtra("parent", "checkinfo-points");
            this.activity.startActivity(intent);
        } else {
            Toast.makeText(this.activity, "敬请期待", Toast.LENGTH_SHORT).show();
        }
        // Runs in both branches, so the toast case closes the check-in screen too.
        this.activity.finish();
    }
}
