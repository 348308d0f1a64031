/*
 * Hint-finish callback for a failed SMS step; closing the error hint triggers nothing further.
 */
package com.lorretra.xysdk.view;

final class SmsErrorHintListener extends HintFinishListener
{

    final ForgetPassWordSmsHandler handler;

    SmsErrorHintListener(ForgetPassWordSmsHandler forgetpasswordsmshandler)
    {
        super();
        handler = forgetpasswordsmshandler;
    }

    @Override
    public final void onHintFinished()
    {

    }
}
