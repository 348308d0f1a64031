/*
 * When the retroactive success hint ends, this callback closes the success dialog and then the
 * retroactive prompt dialog.
 */
package com.lorretra.xysdk.view;

final class CheckinRetroSuccessHintListener extends HintFinishListener {
    final CheckinInfoHandler handler;

    CheckinRetroSuccessHintListener(CheckinInfoHandler cih) {
        this.handler = cih;
    }

    public final void onHintFinished() {
        this.handler.activity.persistentDialog.dismiss();
        this.handler.activity.dialog.dismiss();
    }
}
