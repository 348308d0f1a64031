/*
 * Opens the points exchange screen from the account center when SdkStore's flag allows it, and
 * otherwise shows a short toast. The click is reported in both cases.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

final class CreditClickListener implements View.OnClickListener {
    final AccountCenterActivity activity;

    CreditClickListener(AccountCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StatsReporter.reportClick("account-points", "", "");
        Intent intent;
        if (SdkStore.pointsExchangeEnabled) {
            // The shared order status and coupon value are cleared first, so no value from an
            // earlier flow is still set when the exchange screen opens.
            SdkState.orderStatus = "";
            SdkState.couponValue = "";
            intent = new Intent(activity, ExchangeDetailActivity.class);
            intent.putExtra("parent", "account-points");
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "敬请期待", Toast.LENGTH_SHORT).show();
        }
    }
}
