/*
 * Dismisses the WeChat QR activity's exitDialog and finishes the activity; exitDialog must already
 * be created when this runs.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class WeChatQRCloseClickListener implements View.OnClickListener {
    final WeChatQRActivity activity;

    WeChatQRCloseClickListener(WeChatQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
