/*
 * Handles the result codes of the forgot-password SMS steps on the activity. Code 0 goes on to
 * sendSmsCode, code 153 confirms that the code was sent, and any other code shows an error hint.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

final class ForgetPassWordSmsHandler extends Handler {

    final ForgetPassWordActivity activity;

    ForgetPassWordSmsHandler(ForgetPassWordActivity forgetpasswordactivity) {
        super();
        activity = forgetpasswordactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Code 0: the number has an account, so the code is sent while the loading hint stays up.
        if (message.what == 0) {
            activity.sendSmsCode();
            return;
        } else if (message.what == 153) {
            // On success the loading hint closes, focus moves from the phone field to the code
            // field, a 1.5-second success hint appears, and a new ResendTimer starts.
            activity.hintDialog.dismiss();
            activity.phoneInput.clearFocus();
            activity.codeInput.requestFocus();
            HintDialog hintdialog = new HintDialog(activity, "XYSDKHintDialog");
            activity.errorDialog = hintdialog;
            activity.errorDialog.showDialogTimeout(2, "短信发送成功", 1500L, new SmsSuccessHintListener(this));
            (activity.new ResendTimer()).start2();
            return;
        } else {
            activity.hintDialog.dismiss();
            String s = "";
            // Only -100, -4 and 404 have messages (unknown error, no account for this phone
            // number, network failure); other codes keep the initial value of s.
            switch (message.what) {
                case -100:
                    s = "未知错误";
                    break;
                case -4:
                    s = "此手机账户不存在";
                    break;
                case 404:
                    s = "网络连接失败";
                    break;
            }
            HintDialog hintdialog1 = new HintDialog(activity, "XYSDKHintDialog");
            activity.loadingDialog = hintdialog1;
            activity.loadingDialog.showDialogTimeout(3, s, 1500L, new SmsErrorHintListener(this));
            return;
        }
    }
}
