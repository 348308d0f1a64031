/*
 * Passed with the 1002 success hint from SmsCodeResultHandler; nothing further happens when the
 * hint ends.
 */
package com.lorretra.xysdk.view;

//短信发送成功提示listener
final class SmsFocusHintListener extends HintFinishListener
{
    final SmsCodeResultHandler host;

    SmsFocusHintListener(SmsCodeResultHandler smscoderesulthandler)
    {
        super();
        host = smscoderesulthandler;
    }

    public final void onHintFinished()
    {
    }
}
