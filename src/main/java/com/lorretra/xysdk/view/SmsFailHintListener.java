/*
 * Finish callback for SmsCodeResultHandler's failure hint; it holds the handler but takes no
 * action.
 */
package com.lorretra.xysdk.view;

//短信发送失败提示listener
final class SmsFailHintListener extends HintFinishListener
{
    final SmsCodeResultHandler host;

    SmsFailHintListener(SmsCodeResultHandler smscoderesulthandler)
    {
        super();
        host = smscoderesulthandler;
    }

    public final void onHintFinished()
    {
    }
}
