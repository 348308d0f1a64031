/*
 * No-op completion listener for the minimum-points hint, which needs no follow-up once it closes.
 */
package com.lorretra.xysdk.view;

final class EmptyHintCallback extends HintFinishListener {
    final ExchangeConfirmClickListener handler;

    EmptyHintCallback(ExchangeConfirmClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onHintFinished() {

    }
}
