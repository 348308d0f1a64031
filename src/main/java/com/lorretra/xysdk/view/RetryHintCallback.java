/*
 * Completion listener for the retry hint that just dismisses the exchange screen's dialog field
 * when the hint ends.
 */
package com.lorretra.xysdk.view;

final class RetryHintCallback extends HintFinishListener {
    final ExchangeDetailHandler handler;

    RetryHintCallback(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onHintFinished() {
        handler.activity.dialog.dismiss();
    }
}
