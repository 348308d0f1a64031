/*
 * Hint-finish callback for the phone format error; it does nothing when the hint closes, which
 * leaves the phone field open for correction.
 */
package com.lorretra.xysdk.view;

final class PhoneFormatHintListener extends HintFinishListener {

    final ForgetPassWordSubmitListener listener;

    PhoneFormatHintListener(ForgetPassWordSubmitListener forgetpasswordsubmitlistener) {
        super();
        listener = forgetpasswordsubmitlistener;
    }

    @Override
    public final void onHintFinished() {

    }
}
