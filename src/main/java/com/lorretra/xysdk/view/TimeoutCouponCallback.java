/*
 * Holds the account center's message handler, but its hint-finished callback does nothing at all.
 */
package com.lorretra.xysdk.view;

final class TimeoutCouponCallback extends HintFinishListener {
    final AccountCenterActivity.MessageHandler signPanel;

    TimeoutCouponCallback(AccountCenterActivity.MessageHandler signPanel) {
        this.signPanel = signPanel;
    }

    @Override
    public final void onHintFinished() {
    }
}
