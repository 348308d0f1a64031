/*
 * Receives the register task's result on the handler's thread and always dismisses the submitting
 * hint first. On 0 it saves the account with its MD5 password, turns on auto login and shows a
 * success hint that leads to the login screen. Any other code is mapped to an error text and shown
 * in a 1500 ms failure hint.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkUtils;

final class UserRegisterResultHandler extends Handler {
	final UserRegisterDialog dialog;
    UserRegisterResultHandler(UserRegisterDialog dialog) {
    	this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		String errMsg = "";
		this.dialog.hintDialog.dismiss();
		if (msg.what == 0) {
			// Reads the form fields again rather than the task's values, storing the name and the
			// MD5 of the typed password.
			SdkStore.rememberAccount(this.dialog.usernameEdit.getText().toString(), SdkUtils.md5(this.dialog.passwordEdit.getText().toString()));
			SdkStore.prefsEditor.putString("IsAutoLogin", "1");
			SdkStore.setAutoLoginType(0);
			this.dialog.tipDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
			this.dialog.tipDialog.showDialogTimeout(2, "注册成功", 1500, new UserRegisterSuccessHintCallback(this));
			return;
		}
		switch (msg.what) {
			case -4:
				errMsg = "用户名已存在";
				break;
			case -3:
				errMsg = "未知错误，请稍后再试或联系客服";
				break;
			case 404:
				errMsg = "网络连接失败";
				break;
			case -100:
				errMsg = "未知错误";
				break;
		}
		this.dialog.errorDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
		this.dialog.errorDialog.showDialogTimeout(3, errMsg, 1500, new UserRegisterFailHintCallback(this));
	}
}
