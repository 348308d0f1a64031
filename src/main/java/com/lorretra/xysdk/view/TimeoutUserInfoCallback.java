/*
 * Holds the account center's message handler; the overridden hint-finished callback is left empty
 * and does nothing.
 */
package com.lorretra.xysdk.view;

final class TimeoutUserInfoCallback extends HintFinishListener {
    final AccountCenterActivity.MessageHandler signPanel;

    TimeoutUserInfoCallback(AccountCenterActivity.MessageHandler signPanel) {
        this.signPanel = signPanel;
    }

    @Override
    public final void onHintFinished() {
    }
}
