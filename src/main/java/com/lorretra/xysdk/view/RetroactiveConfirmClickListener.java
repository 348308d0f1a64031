/*
 * Confirm button of the retroactive prompt for one day. It reports the tap with the day index,
 * shows a "补签中..." progress dialog in hintDialog, and sends the request. CheckinInfoHandler closes
 * that progress dialog on the results 2018, 3001 and 3019 to 3021.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.tools.StatsReporter;

final class RetroactiveConfirmClickListener implements View.OnClickListener {
    final RetroactiveDialogClickListener dialogListener;
    private final int index;

    RetroactiveConfirmClickListener(RetroactiveDialogClickListener retroactiveDialogClickListener, int i) {
        this.dialogListener = retroactiveDialogClickListener;
        this.index = i;
    }

    public final void onClick(View view) {
        StatsReporter.reportClick(new StringBuilder(String.valueOf(this.dialogListener.adapter.activity.parentId)).append("-signdetail").toString(), "6", new StringBuilder(String.valueOf(this.index)).toString());
        this.dialogListener.adapter.activity.hintDialog.showDialog(1, 4, "补签中...");
        // The stored index is 0-based and is also used to read retroactiveCosts, so the request
        // gets index + 1; the first row, index 0, is sent as 1.
        RequestLauncher.startIndexQuery(this.dialogListener.adapter.activity.dataHandler, this.index + 1);
    }
}
