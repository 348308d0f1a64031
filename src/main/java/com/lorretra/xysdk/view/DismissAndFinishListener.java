/*
 * Click handler that closes the exit dialog on the activity held by the wrapped close listener,
 * then finishes that activity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class DismissAndFinishListener
        implements View.OnClickListener
{
    final AlipayQRCloseClickListener dialogHolder;

    DismissAndFinishListener(AlipayQRCloseClickListener paramDialogHolder) {
        this.dialogHolder = paramDialogHolder;
    }

    public final void onClick(View paramView) {
        dialogHolder.activity.exitDialog.dismiss();
        this.dialogHolder.activity.finish();
    }
}
