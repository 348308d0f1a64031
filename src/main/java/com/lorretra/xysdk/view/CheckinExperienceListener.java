/*
 * Experience click on the check-in screen: it reports "checkinfo-exps", opens
 * MyPrerogativeActivity with that parent, then finishes the check-in screen so back does not
 * return to it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class CheckinExperienceListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinExperienceListener(CheckinInfoActivity cia) {
        this.activity = cia;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick("checkinfo-exps", "", "");
        Intent intent = new Intent(this.activity, MyPrerogativeActivity.class);
        intent.putExtra("parent", "checkinfo-exps");
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
