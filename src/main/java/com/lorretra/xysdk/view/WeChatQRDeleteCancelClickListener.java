/*
 * Cancel button of the exit dialog: closes the dialog through its owner's activity and leaves the
 * QR screen open.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class WeChatQRDeleteCancelClickListener implements View.OnClickListener {
    final WeChatQRDeleteClickListener owner;

    WeChatQRDeleteCancelClickListener(WeChatQRDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.activity.exitDialog.dismiss();
    }
}
