/*
 * Checks the account login form. It then sets the login type to account on both the dialog and
 * SdkStore and starts the dialog's quickLoginRunnable on a new thread behind a progress hint.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.SdkStore;

final class LoginClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	LoginClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Only the username is trimmed, so a username of spaces is rejected while a password of
		// spaces passes.
		if (dialog.usernameEdit.getText().toString().trim().equals("")
				|| dialog.passwordEdit.getText().toString().equals("")) {
			dialog.tertiaryHintDialog = new HintDialog(dialog, "XYSDKHintDialog", true);
			dialog.tertiaryHintDialog.showDialogTimeout(3, "用户名或密码不能为空", 1500, new LoginEmptyHintListener());
			return;
		}
		dialog.loginType = SdkStore.loginTypeAccount;
		SdkStore.currentLoginType = SdkStore.loginTypeAccount;
		dialog.hintDialog.showDialog(1, 4, "正在登录中");
		new Thread(dialog.quickLoginRunnable).start();
	}

	static final class LoginEmptyHintListener extends HintFinishListener {
		@Override
		public final void onHintFinished() {
		}
	}
}
