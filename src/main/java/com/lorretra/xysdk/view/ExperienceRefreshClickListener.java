/*
 * Click handler whose only action is to close the experience screen through the activity's
 * finishWithReport.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ExperienceRefreshClickListener implements View.OnClickListener {
    final ExperienceActivity activity;

    ExperienceRefreshClickListener(ExperienceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finishWithReport();
    }

}
