/*
 * Carries the account center's message handler, yet does nothing when the hint-finished callback
 * runs.
 */
package com.lorretra.xysdk.view;

final class TimeoutSignInCallback extends HintFinishListener {
    final AccountCenterActivity.MessageHandler signPanel;

    TimeoutSignInCallback(AccountCenterActivity.MessageHandler signPanel) {
        this.signPanel = signPanel;
    }

    @Override
    public final void onHintFinished() {
    }
}
