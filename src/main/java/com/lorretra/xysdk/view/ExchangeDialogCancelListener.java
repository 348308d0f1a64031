/*
 * Cancel button of the exchange detail: dismisses activity.dialog, which must be set before the
 * tap, and does nothing else.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ExchangeDialogCancelListener implements View.OnClickListener {
    final ExchangeDetailActivity activity;

    ExchangeDialogCancelListener(ExchangeDetailActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.dialog.dismiss();
    }
}
