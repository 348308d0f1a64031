/*
 * Finish callback attached to the 1001 success hint in SmsCodeResultHandler; it keeps the handler
 * and does nothing.
 */
package com.lorretra.xysdk.view;

//短信发送成功提示listener
final class SmsResendHintListener extends HintFinishListener
{
    final SmsCodeResultHandler host;

    SmsResendHintListener(SmsCodeResultHandler smscoderesulthandler)
    {
        super();
        host = smscoderesulthandler;
    }

    public final void onHintFinished()
    {
    }
}
