/*
 * Confirm button of the exit dialog: it dismisses the dialog first, then finishes the WeChat QR
 * activity that owns it.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class WeChatQRDeleteOkClickListener implements View.OnClickListener {
    final WeChatQRDeleteClickListener owner;

    WeChatQRDeleteOkClickListener(WeChatQRDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.activity.exitDialog.dismiss();
        owner.activity.finish();
    }
}
