/*
 * Finish callback for the error hint on the binding screen; it takes no action when the hint
 * closes.
 */
package com.lorretra.xysdk.view;

final class ErrorHintCallback
        extends HintFinishListener {
    final BindPhoneHandler handler;

    ErrorHintCallback(BindPhoneHandler paramBindPhoneHandler) {
        this.handler = paramBindPhoneHandler;
    }

    public final void onHintFinished() {
    }
}
