/*
 * Completion listener for the daily-limit hint; when the hint ends it only dismisses the exchange
 * screen's dialog field, leaving the screen open.
 */
package com.lorretra.xysdk.view;

final class DailyLimitHintCallback extends HintFinishListener {
    final ExchangeDetailHandler handler;

    DailyLimitHintCallback(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onHintFinished() {
        handler.activity.dialog.dismiss();
    }
}
