/*
 * Click handlers for the two forms of the forgot-password screen. ForgetPassWordSubmitListener
 * checks the phone number and asks the activity for reset info. ForgetPasswordSubmitListener
 * checks the SMS code and the new password, then submits the change. A failed check shows a
 * 1.5-second HintDialog stored in loadingDialog, and a passing one shows the activity's
 * "submitting" hint before calling the activity.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;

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
        // The number is saved on the activity before validation; ModifyPasswordHandler later reads
        // it to remember the account.
        activity.phoneNumber = activity.phoneInput.getText().toString();
        if(!SdkUtils.isPhoneNumber(activity.phoneNumber))
        {
            HintDialog hintdialog = new HintDialog(activity, "XYSDKHintDialog");
            activity.loadingDialog = hintdialog;
            activity.loadingDialog.showDialogTimeout(3, "手机号格式输入错误", 1500L, new PhoneFormatHintListener(this));
            return;
        } else
        {
            activity.hintDialog.showDialog(1, 4, "正在提交中");
            activity.getResetPasswordInfo();
            return;
        }
    }
}

final class ForgetPasswordSubmitListener implements View.OnClickListener {
	final ForgetPassWordActivity activity;

	ForgetPasswordSubmitListener(ForgetPassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The report name is parentAction plus "-forgetpassword"; String.valueOf turns a null
		// parentAction into "null-forgetpassword".
		StatsReporter.reportClick(
				new StringBuilder(String.valueOf(this.activity.parentAction))
						.append("-forgetpassword").toString(), "20", "");
		if (TextUtils.isEmpty(this.activity.codeInput.getText())) {
			this.activity.loadingDialog = new HintDialog(this.activity,
					"XYSDKHintDialog");
			this.activity.loadingDialog.showDialogTimeout(3, "请输入手机验证码",
					1500L,
					new ForgetPasswordPhoneHintCallback(this));
			return;
		} else {
			// The matcher is kept on the activity, and an empty password is rejected even if
			// accountPattern would match an empty string.
			this.activity.accountMatcher = this.activity.accountPattern
					.matcher(this.activity.passwordInput.getText().toString());
			if ((TextUtils.isEmpty(this.activity.passwordInput.getText()))
					|| (!this.activity.accountMatcher.matches())) {
				this.activity.loadingDialog = new HintDialog(this.activity,
						"XYSDKHintDialog");
				this.activity.loadingDialog.showDialogTimeout(3,
						"密码必须由6~18位字母、数字组成",
						1500L,
						new ForgetPasswordPasswordHintCallback(this));
				return;
			}
		}
		this.activity.hintDialog.showDialog(1, 4, "正在提交中");
		this.activity.submitForgetPassword();
	}
}
