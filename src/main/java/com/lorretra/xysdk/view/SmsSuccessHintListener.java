/*
 * Hint-finish callback for the SMS-sent hint; it takes no action, since the handler has already
 * moved focus and started the resend timer.
 */
package com.lorretra.xysdk.view;

final class SmsSuccessHintListener extends HintFinishListener{

    final ForgetPassWordSmsHandler handler;

    SmsSuccessHintListener(ForgetPassWordSmsHandler forgetpasswordsmshandler) {
        super();
        handler = forgetpasswordsmshandler;
    }

    @Override
    public final void onHintFinished() {

    }
}
