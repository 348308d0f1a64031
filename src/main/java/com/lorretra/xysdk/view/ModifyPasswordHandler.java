/*
 * Receives the result of the password-change submit and always closes the activity's hintDialog
 * first. On code 0 it remembers the account, using the saved phone number and an MD5 of the new
 * password. It then shows a success hint whose listener leaves the screen. Any other code shows an
 * error hint.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkUtils;

final class ModifyPasswordHandler extends Handler {

    final ForgetPassWordActivity activity;

    ModifyPasswordHandler(ForgetPassWordActivity forgetpasswordactivity) {
        super();
        activity = forgetpasswordactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        activity.hintDialog.dismiss();
        if (message.what == 0) {
            SdkStore.rememberAccount(activity.phoneNumber, SdkUtils.md5(activity.passwordInput.getText().toString()));
            HintDialog hintdialog = new HintDialog(activity, "XYSDKHintDialog");
            activity.errorDialog = hintdialog;
            activity.errorDialog.showDialogTimeout(2, "修改成功", 1500L, new ModifyPasswordSuccessHintListener(this));
        } else {
            String s = "";
            // 404, -100, -3 and -8 map to network failure, unknown error, registration failed and
            // SMS verification error.
            switch (message.what) {
                case 404:
                    s = "网络连接失败";
                    break;
                case -100:
                    s = "未知错误";
                    break;
                case -3:
                    s = "注册失败";
                    break;
                case -8:
                    s = "短信验证错误";
                    break;
            }
            HintDialog hintdialog1 = new HintDialog(activity, "XYSDKHintDialog");
            activity.loadingDialog = hintdialog1;
            activity.loadingDialog.showDialogTimeout(3, s, 1500L, new ModifyPasswordErrorHintListener(this));
            return;
        }
    }
}
