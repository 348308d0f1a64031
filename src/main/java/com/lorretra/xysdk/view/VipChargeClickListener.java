/*
 * Sends the user from the VIP page to recharge. When SdkStore reports login flags, the user goes
 * through IDActivity with type 2; otherwise the user goes straight to RechargeActivity. Both
 * intents carry the same parent and Category extras.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

final class VipChargeClickListener implements View.OnClickListener {
    final VIPActivity activity;

    VipChargeClickListener(VIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SdkState.debug = true;
        Intent intent;
        if (SdkStore.hasLoginFlags()) {
            intent = new Intent(activity, IDActivity.class);
            intent.putExtra("type", 2);
        } else {
            intent = new Intent(activity, RechargeActivity.class);
        }
        StatsReporter.reportClick("vip-charge", "", "");
        // The floating menu is hidden and the VIP page is finished, so only the newly launched
        // screen remains.
        FloatWindowManager.hideMenu(this.activity);
        intent.putExtra("parent", "vip");
        intent.putExtra("Category", "recharge");
        activity.startActivity(intent);
        activity.finish();
    }
}
