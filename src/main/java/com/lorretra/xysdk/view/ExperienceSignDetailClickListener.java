/*
 * Click handler that reports an "expsdetail-signdetail" click, opens CheckinInfoActivity with
 * parent "exps-signdetail" and finishes the experience screen, so back navigation does not return
 * to it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class ExperienceSignDetailClickListener implements View.OnClickListener {
    final ExperienceActivity activity;

    ExperienceSignDetailClickListener(ExperienceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        StatsReporter.reportClick("expsdetail-signdetail", "", "");
        Intent intent = new Intent(activity, CheckinInfoActivity.class);
        intent.putExtra("parent", "exps-signdetail");
        activity.startActivity(intent);
        activity.finish();
    }

}
