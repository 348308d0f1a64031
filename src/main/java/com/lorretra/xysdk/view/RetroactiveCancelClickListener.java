/*
 * Cancel button of the retroactive check-in prompt; it dismisses the dialog that
 * RetroactiveDialogClickListener stored in activity.dialog, reached through the adapter's
 * activity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class RetroactiveCancelClickListener implements View.OnClickListener {
    final RetroactiveDialogClickListener dialogListener;

    RetroactiveCancelClickListener(RetroactiveDialogClickListener retroactiveDialogClickListener) {
        this.dialogListener = retroactiveDialogClickListener;
    }

    public final void onClick(View view) {
        this.dialogListener.adapter.activity.dialog.dismiss();
    }
}
