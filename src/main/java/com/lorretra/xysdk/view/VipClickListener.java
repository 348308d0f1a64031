/*
 * Opens the VIP screen from the exchange detail screen after logging the click, leaving the
 * exchange screen open beneath it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class VipClickListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    VipClickListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // With parentId "acct" the click is logged as "acct-points_vip" and VIPActivity gets
        // parent "acct-points".
        StatsReporter.reportClick(new StringBuilder()
                        .append(activity.parentId).append("-points_vip").toString()
                , "", "");
        Intent vipIntent = new Intent(activity, VIPActivity.class);
        vipIntent.putExtra("parent", new StringBuilder().append(activity.parentId).append("-points").toString());
        activity.startActivity(vipIntent);
    }

}
