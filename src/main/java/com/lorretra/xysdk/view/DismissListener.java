/*
 * Click handler that only closes the exit dialog on the wrapped listener's activity and leaves the
 * activity running.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class DismissListener
        implements View.OnClickListener
{
    final AlipayQRCloseClickListener dialogHolder;

    DismissListener(AlipayQRCloseClickListener paramDialogHolder) {
        this.dialogHolder = paramDialogHolder;
    }

    public final void onClick(View paramView) {
        dialogHolder.activity.exitDialog.dismiss();
    }
}
