/*
 * Finish callback for the data-load failure hint; nothing is done when the hint ends.
 */
package com.lorretra.xysdk.view;

final class CheckinLoadErrorHintListener extends HintFinishListener {
    final CheckinInfoHandler handler;

    CheckinLoadErrorHintListener(CheckinInfoHandler cih) {
        this.handler = cih;
    }

    public final void onHintFinished() {
    }
}
