/*
 * Finish callback for the network failure hint; nothing is done when the hint ends.
 */
package com.lorretra.xysdk.view;

final class CheckinNetworkErrorHintListener extends HintFinishListener {
    final CheckinInfoHandler handler;

    CheckinNetworkErrorHintListener(CheckinInfoHandler cih) {
        this.handler = cih;
    }

    public final void onHintFinished() {
    }
}
