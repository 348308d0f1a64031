/*
 * Finish callback for SmsCodeResultHandler's code-0 success hint; no action is taken when the hint
 * finishes.
 */
package com.lorretra.xysdk.view;

//短信发送成功提示listener
final class SmsSentHintListener extends HintFinishListener
{
    final SmsCodeResultHandler host;

    SmsSentHintListener(SmsCodeResultHandler smscoderesulthandler)
    {
        super();
        host = smscoderesulthandler;
    }

    public final void onHintFinished()
    {
    }
}
