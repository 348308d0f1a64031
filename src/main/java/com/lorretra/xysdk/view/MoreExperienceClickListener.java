/*
 * Footer link handler built by ExperienceHandler: it logs the "expsdetail-signdetail" click, opens
 * CheckinInfoActivity with parent "exps-signdetail" through the handler's activity, then finishes
 * that activity.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class MoreExperienceClickListener implements View.OnClickListener {
    final ExperienceHandler handler;

    MoreExperienceClickListener(ExperienceHandler handler) {
        this.handler = handler;
    }

    public void onClick(View view) {
        StatsReporter.reportClick("expsdetail-signdetail", "", "");
        Intent intent = new Intent(handler.activity, CheckinInfoActivity.class);
        intent.putExtra("parent", "exps-signdetail");
        handler.activity.startActivity(intent);
        handler.activity.finish();
    }
}
