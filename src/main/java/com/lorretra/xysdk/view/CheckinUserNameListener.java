/*
 * Handles a tap on the check-in screen's user name by recording the click, opening the purse
 * screen with the same source tag, and finishing the check-in screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class CheckinUserNameListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinUserNameListener(CheckinInfoActivity cia) {
        this.activity = cia;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick("checkinfo-useraname", "", "");
        Intent intent = new Intent(this.activity, PurseActivity.class);
        intent.putExtra("parent", "checkinfo-useraname");
        this.activity.startActivity(intent);
        // Finishing after startActivity removes the check-in screen, so going back from the purse
        // does not return to it.
        this.activity.finish();
    }
}
