/*
 * Finish callback for the empty-code hint that BindPhoneSubmitListener shows; it does nothing when
 * the hint ends.
 */
package com.lorretra.xysdk.view;

//验证码提示listener
final class BindPhoneCodeHintListener extends HintFinishListener
{
    final BindPhoneSubmitListener host;

    BindPhoneCodeHintListener(BindPhoneSubmitListener bindphonesubmitlistener)
    {
        super();
        host = bindphonesubmitlistener;
    }

    public final void onHintFinished()
    {
    }
}
