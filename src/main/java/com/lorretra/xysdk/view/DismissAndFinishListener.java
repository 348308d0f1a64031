package com.lorretra.xysdk.view;

import android.view.View;

final class DismissAndFinishListener
        implements View.OnClickListener
{
    final RegisterClickListener3 dialogHolder;

    DismissAndFinishListener(RegisterClickListener3 paramDialogHolder) {
        this.dialogHolder = paramDialogHolder;
    }

    public final void onClick(View paramView) {
        dialogHolder.activity.exitDialog.dismiss();
        this.dialogHolder.activity.finish();
    }
}
