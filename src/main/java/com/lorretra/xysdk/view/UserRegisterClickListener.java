/*
 * Validates the register form when the next button is tapped and, if it passes, shows a submitting
 * hint and starts UserRegisterRequestTask on a new thread. Nothing beyond the click log happens
 * unless the agreement box is checked. Checks run in order: all three fields filled, then the
 * format rules, then password confirmation. Each failure shows a 1500 ms hint whose finish
 * callback does nothing.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

import java.util.regex.Pattern;

final class UserRegisterClickListener implements View.OnClickListener {
	final UserRegisterDialog dialog;
    UserRegisterClickListener(UserRegisterDialog dialog) {
    	this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Logged before the agreement check, so every tap is counted.
		StatsReporter.reportClick("register-username", "99", "");
		if (this.dialog.autoAgreeCheckBox.isChecked()) {
			String registerUsername = this.dialog.usernameEdit.getText().toString();
			String registerPassword = this.dialog.passwordEdit.getText().toString();
			String registerEnsurePassword = this.dialog.ensurePasswordEdit.getText().toString();
			// The emptiness test comes first, so the substring(0, 1) below never runs on an empty
			// name.
			if (registerUsername.equals("") || registerUsername == null || registerPassword.equals("") || registerPassword == null || registerEnsurePassword.equals("") || registerEnsurePassword == null) {
				this.dialog.errorDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
				this.dialog.errorDialog.showDialogTimeout(3, "用户名密码输入不完整", 1500, new RegisterIncompleteHintCallback(this));
			} else if (this.dialog.autoAgreeCheckBox.isChecked()) {
				String errMsg = "";
				String pwd = registerPassword;
				String userName = registerUsername;
				// the account name must start with a letter
				String firstChar = userName.substring(0, 1);
				// Patterns are compiled on each tap and kept on the dialog together with their
				// matchers.
				this.dialog.usernamePattern = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$");
				this.dialog.passwordPattern = Pattern.compile("^[a-zA-Z0-9_/.]{5,15}$");
				this.dialog.ensurePasswordPattern = Pattern.compile("^[a-zA-Z]$");
				// usernamePattern, 6 to 18 of letters, digits, "_", "/" or ".", is matched against
				// the password text, and passwordPattern, 5 to 15, against the account name; the
				// messages below follow this pairing.
				this.dialog.usernameMatcher = this.dialog.usernamePattern.matcher(pwd);
				this.dialog.passwordMatcher = this.dialog.passwordPattern.matcher(userName);
				this.dialog.ensurePasswordMatcher = this.dialog.ensurePasswordPattern.matcher(firstChar);
				// Each failing check overwrites errMsg, so the last failure wins: name "ab12345"
				// with password "x1" passes the first two checks and fails the 6-to-18 length,
				// showing the password message.
				if (!this.dialog.ensurePasswordMatcher.matches()) {
					errMsg = "账号首字符必须是字母";
				}
				if (!this.dialog.passwordMatcher.matches()) {
					errMsg = "账号必须由5~15位字母、数字组成";
				}
				if (!this.dialog.usernameMatcher.matches()) {
					errMsg = "密码必须由6~18位字母、数字组成";
				}
				// errMsg holds either the "" literal or one of the message literals, so this
				// reference test tells whether any check failed.
				if (errMsg != "") {
					this.dialog.errorDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
					this.dialog.errorDialog.showDialogTimeout(3, errMsg, 1500, new RegisterFormatHintCallback(this));
				} else if (registerPassword.equals(registerEnsurePassword)) {
					this.dialog.hintDialog.showDialog(1, 4, "正在提交中");
					// Arguments go as pwd then userName, matching the task's password, username
					// constructor order.
					new Thread(new UserRegisterRequestTask(this, pwd, userName)).start();
				} else {
					this.dialog.errorDialog = new HintDialog(this.dialog, "XYSDKHintDialog");
					this.dialog.errorDialog.showDialogTimeout(3, "两次密码输入有误", 1500, new RegisterMismatchHintCallback(this));
				}
			}
		}
	}
}
