/*
 * When the retry hint for a failed retroactive check-in ends, the retroactive prompt in
 * activity.dialog is dismissed.
 */
package com.lorretra.xysdk.view;

final class CheckinRetryHintListener extends HintFinishListener {
    final CheckinInfoHandler handler;

    CheckinRetryHintListener(CheckinInfoHandler cih) {
        this.handler = cih;
    }

    public final void onHintFinished() {
        this.handler.activity.dialog.dismiss();
    }
}
