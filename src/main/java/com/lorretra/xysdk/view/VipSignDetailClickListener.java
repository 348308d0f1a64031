/*
 * Reports the click and opens CheckinInfoActivity with a "vip-signdetail" parent extra. It then
 * finishes the VIP page so that page does not stay beneath the check-in screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class VipSignDetailClickListener implements View.OnClickListener {
    final VIPActivity activity;

    VipSignDetailClickListener(VIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StatsReporter.reportClick("vip-signdetail", "", "");
        Intent intent = new Intent(activity, CheckinInfoActivity.class);
        intent.putExtra("parent", "vip-signdetail");
        activity.startActivity(intent);
        activity.finish();
    }
}
