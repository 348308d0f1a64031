/*
 * Closes the WeChat QR activity's exitDialog only; the activity keeps running, and exitDialog must
 * already be set.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class WeChatQRDismissClickListener implements View.OnClickListener {
    final WeChatQRActivity activity;

    WeChatQRDismissClickListener(WeChatQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
