/*
 * Finish callback for the SMS-sent hint; it takes no action when the hint closes.
 */
package com.lorretra.xysdk.view;

final class SendCodeHintCallback
        extends HintFinishListener {
    final BindPhoneHandler handler;

    SendCodeHintCallback(BindPhoneHandler paramBindPhoneHandler) {
        this.handler = paramBindPhoneHandler;
    }

    public final void onHintFinished() {
    }
}
