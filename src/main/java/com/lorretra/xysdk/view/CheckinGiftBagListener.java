/*
 * Gift-bag click on the check-in screen: it reports "checkinfo-gamegift", opens GameGiftActivity
 * with that parent, then finishes the check-in screen so back skips it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class CheckinGiftBagListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinGiftBagListener(CheckinInfoActivity cia) {
        this.activity = cia;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick("checkinfo-gamegift", "", "");
        Intent intent = new Intent(this.activity, GameGiftActivity.class);
        intent.putExtra("parent", "checkinfo-gamegift");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
