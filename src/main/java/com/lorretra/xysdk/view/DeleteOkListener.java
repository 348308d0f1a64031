/*
 * Dismisses the exitDialog and then finishes the Alipay QR activity, so the dialog is not left
 * attached to a closing activity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class DeleteOkListener implements View.OnClickListener {
    final AlipayQRActivity activity;

    DeleteOkListener(AlipayQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
