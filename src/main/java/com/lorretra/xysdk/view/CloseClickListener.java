/*
 * Reports a click under the "activity" category, then finishes the detail dialog when its close
 * control is tapped.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class CloseClickListener implements View.OnClickListener {
    final ActivityDetailDialog dialog;

    CloseClickListener(ActivityDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        StatsReporter.reportClick("activity", "98", "");
        dialog.finish();
    }
}
