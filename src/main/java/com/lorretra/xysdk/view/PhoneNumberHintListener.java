/*
 * Callback for the phone-format hint from PhoneNumberSubmitListener; nothing happens when that
 * hint finishes, so the input can be corrected.
 */
package com.lorretra.xysdk.view;

//手机号提示listener
final class PhoneNumberHintListener extends HintFinishListener
{
    final PhoneNumberSubmitListener host;

    PhoneNumberHintListener(PhoneNumberSubmitListener phonenumbersubmitlistener)
    {
        super();
        host = phonenumbersubmitlistener;
    }

    public final void onHintFinished()
    {
    }
}
