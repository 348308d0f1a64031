/*
 * Stores the account center's message handler only; its hint-finished callback performs no work
 * when called.
 */
package com.lorretra.xysdk.view;

final class TimeoutNetworkCallback extends HintFinishListener {
    final AccountCenterActivity.MessageHandler signPanel;

    TimeoutNetworkCallback(AccountCenterActivity.MessageHandler signPanel) {
        this.signPanel = signPanel;
    }

    @Override
    public final void onHintFinished() {
    }
}
