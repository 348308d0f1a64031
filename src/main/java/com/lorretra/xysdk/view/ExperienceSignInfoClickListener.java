/*
 * Opens check-in details from the experience screen: logs the "expsdetail-signdetail" click,
 * starts CheckinInfoActivity tagged with parent "exps-signdetail", then finishes the current
 * screen so it is not kept on the back stack.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class ExperienceSignInfoClickListener implements View.OnClickListener {
    final ExperienceActivity activity;

    ExperienceSignInfoClickListener(ExperienceActivity activity) {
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
