/*
 * Main-thread handler that turns codes from the phone-binding flow into UI steps. Code 0 starts a
 * verify-code request and 98 shows the confirm dialog. Code 153 reports that the SMS was sent,
 * moves focus from the phone field to the code field and starts the resend countdown. Every other
 * code closes the progress hint and shows an error hint.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

final class BindPhoneHandler
        extends Handler
{
    final BindPhoneActivity activity;

    BindPhoneHandler(BindPhoneActivity paramBindPhoneActivity) {
        this.activity = paramBindPhoneActivity;
    }

    @SuppressWarnings("unused")
	public final void handleMessage(Message paramMessage) {
        if (paramMessage.what == 0) {
            BindPhoneActivity.requestVerifyCode(this.activity);
            return;
        }
        if (paramMessage.what == 98) {
            BindPhoneActivity.showEnsureDialog(this.activity);
            return;
        }
        if (paramMessage.what == 153) {
            this.activity.hintDialog.dismiss();
            this.activity.phoneInput.clearFocus();
            this.activity.codeInput.requestFocus();
            this.activity.confirmDialog = new HintDialog(this.activity, "XYSDKHintDialog");
            this.activity.confirmDialog.showDialogTimeout(2, "短信发送成功", 1500L, new SendCodeHintCallback(this));
            this.activity.new ResendTimer().start2();
            return;
        }
        // Codes that reach this point are treated as failures, so the progress hint is closed
        // before the error text is chosen.
        this.activity.hintDialog.dismiss();
        String text = "";
        switch (paramMessage.what)
        {
            case -100:
                text = "未知错误";
            	break;
            case -7:
                text = "短信发送频繁，请稍后再试";
                break;
            case -5:
                text = "登录次数过多，请稍后再试";
                break;
            case -4:
                text = "此号码已被绑定";
                break;
            case 404:
                text = "网络连接失败";
                break;
            // A code not listed here leaves the text empty, so the error dialog still shows, but
            // with no message.
            default:
                break;
        }
        this.activity.errorDialog = new HintDialog(this.activity, "XYSDKHintDialog");
        this.activity.errorDialog.showDialogTimeout(3, text, 1500L, new ErrorHintCallback(this));
    }
}
