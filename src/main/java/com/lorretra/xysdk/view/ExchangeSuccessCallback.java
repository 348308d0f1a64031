/*
 * Completion listener for the exchange success hint: it dismisses limitDialog, which shows that
 * hint, and the dialog field, then finishes the exchange screen.
 */
package com.lorretra.xysdk.view;

final class ExchangeSuccessCallback extends HintFinishListener {
    final ExchangeDetailHandler handler;

    ExchangeSuccessCallback(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onHintFinished() {
        handler.activity.limitDialog.dismiss();
        handler.activity.dialog.dismiss();
        handler.activity.finish();
    }
}
