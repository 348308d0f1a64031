/*
 * Click listener that dismisses the dialog it was built with; UiHelper uses it for the bonus
 * dialog's OK button.
 */
package com.lorretra.xysdk.view.common;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
