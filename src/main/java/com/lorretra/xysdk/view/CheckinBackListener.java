/*
 * Back click handler for CheckinInfoActivity; each click calls its reportAndFinish.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class CheckinBackListener implements View.OnClickListener {
    final CheckinInfoActivity activity;

    CheckinBackListener(CheckinInfoActivity cia) {
        this.activity = cia;
    }

    public final void onClick(View view) {
        this.activity.reportAndFinish();
    }
}
