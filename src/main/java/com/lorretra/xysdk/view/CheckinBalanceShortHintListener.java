/*
 * When the insufficient-balance hint ends, this callback dismisses activity.dialog, which holds
 * the retroactive check-in prompt.
 */
package com.lorretra.xysdk.view;

final class CheckinBalanceShortHintListener extends HintFinishListener {
    final CheckinInfoHandler handler;

    CheckinBalanceShortHintListener(CheckinInfoHandler cih) {
        this.handler = cih;
    }

    public final void onHintFinished() {
        this.handler.activity.dialog.dismiss();
    }
}
