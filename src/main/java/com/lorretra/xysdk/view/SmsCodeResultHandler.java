/*
 * Reacts to SmsRequestTask's result messages for ChangePhoneActivity. Codes 0, 1001 and 1002 start
 * a CodeCountdown and show a timed success hint. Codes -4, 404 and any other code show a timed
 * failure hint with SmsFailHintListener.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

//短信验证码handler
final class SmsCodeResultHandler extends Handler
{
    final ChangePhoneActivity host;

    SmsCodeResultHandler(ChangePhoneActivity changephoneactivity)
    {
        super();
        host = changephoneactivity;
    }

    public final void handleMessage(Message message)
    {
        host.hintDialog.dismiss();
        // Codes 0 and 1001 both start countdown 1 and differ only in their finish listener.
        if(message.what == 0)
        {
            (host.new CodeCountdown(1)).start();
            host.secondDialog = new HintDialog(host, "XYSDKHintDialog");
            host.secondDialog.showDialogTimeout(2, "\u77ED\u4FE1\u53D1\u9001\u6210\u529F", 1500L, new SmsSentHintListener(this));
            return;
        }
        if(message.what == 1001)
        {
            (host.new CodeCountdown(1)).start();
            host.secondDialog = new HintDialog(host, "XYSDKHintDialog");
            host.secondDialog.showDialogTimeout(2, "\u77ED\u4FE1\u53D1\u9001\u6210\u529F", 1500L, new SmsResendHintListener(this));
            return;
        }
        // Code 1002 comes from a type other than "3"; it moves focus to the new code field and
        // runs countdown 2.
        if(message.what == 1002)
        {
            host.newPhoneInput.clearFocus();
            host.newCodeInput.requestFocus();
            (host.new CodeCountdown(2)).start();
            host.secondDialog = new HintDialog(host, "XYSDKHintDialog");
            host.secondDialog.showDialogTimeout(2, "\u77ED\u4FE1\u53D1\u9001\u6210\u529F", 1500L, new SmsFocusHintListener(this));
            return;
        }
        // Any code other than -4 or 404 keeps the empty text.
        String s = "";
        switch(message.what)
        {
        default:
            break;

        case -4: 
            s = "\u77ED\u4FE1\u53D1\u9001\u5931\u8D25";
            break;

        case 404: 
            s = "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25";
            break;
        }
        host.firstDialog = new HintDialog(host, "XYSDKHintDialog");
        host.firstDialog.showDialogTimeout(3, s, 1500L, new SmsFailHintListener(this));
    }
}
