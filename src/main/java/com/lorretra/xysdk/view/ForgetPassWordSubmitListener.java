package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.SdkUtils;

/**
 * Submit on the forgot password screen: checks the phone format before asking the server for reset
 * info.
 */
final class ForgetPassWordSubmitListener implements View.OnClickListener
{

    final ForgetPassWordActivity activity;

    ForgetPassWordSubmitListener(ForgetPassWordActivity forgetpasswordactivity)
    {
        super();
        activity = forgetpasswordactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The number is stored before the check, so the handlers later read this value.
        activity.phoneNumber = activity.phoneInput.getText().toString();
        if(!SdkUtils.isPhoneNumber(activity.phoneNumber))
        {
            HintDialog hintdialog = new HintDialog(activity, "XYSDKHintDialog");
            activity.loadingDialog = hintdialog;
            activity.loadingDialog.showDialogTimeout(3, "手机号格式输入错误", 1500L, new PhoneFormatHintListener(this));
            return;
        } else
        {
            // The loading hint stays up until a handler dismisses it.
            activity.hintDialog.showDialog(1, 4, "正在提交中");
            activity.getResetPasswordInfo();
            return;
        }
    }
}
