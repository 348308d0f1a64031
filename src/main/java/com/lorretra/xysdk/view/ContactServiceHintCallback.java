/*
 * Completion listener for the "contact support" hint that only dismisses the exchange screen's
 * dialog field once the hint ends.
 */
package com.lorretra.xysdk.view;

final class ContactServiceHintCallback extends HintFinishListener {
    final ExchangeDetailHandler handler;

    ContactServiceHintCallback(ExchangeDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onHintFinished() {
        handler.activity.dialog.dismiss();
    }
}
