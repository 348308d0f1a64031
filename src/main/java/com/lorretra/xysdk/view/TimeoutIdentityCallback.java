/*
 * Keeps a reference to the account center's message handler; onHintFinished is empty and has no
 * effect.
 */
package com.lorretra.xysdk.view;

final class TimeoutIdentityCallback extends HintFinishListener {
    final AccountCenterActivity.MessageHandler signPanel;

    TimeoutIdentityCallback(AccountCenterActivity.MessageHandler signPanel) {
        this.signPanel = signPanel;
    }

    @Override
    public final void onHintFinished() {
    }
}
