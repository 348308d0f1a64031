/*
 * Dismisses the Alipay QR activity's exitDialog without finishing the activity; exitDialog must
 * already exist when this fires.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class DeleteCancelListener implements View.OnClickListener {
    final AlipayQRActivity activity;

    DeleteCancelListener(AlipayQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
