/*
 * Click handler that saves the register form's username, password and confirmation, then opens the
 * service agreement in a web activity for a result.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

final class AgreementOpenListener implements View.OnClickListener {
	final UserRegisterDialog dialog;
    AgreementOpenListener(UserRegisterDialog dialog) {
    	this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String name = this.dialog.usernameEdit.getText().toString();
		String pwd = this.dialog.passwordEdit.getText().toString();
		String ensurePwd = this.dialog.ensurePasswordEdit.getText().toString();
		// The username is saved to shared preferences, while both passwords go into static fields
		// of the dialog class.
		this.dialog.prefs.edit().putString("userName", name).apply();
		UserRegisterDialog.typedPassword = pwd;
		UserRegisterDialog.typedEnsurePassword = ensurePwd;
		Intent intent = new Intent(this.dialog, XYWebActivity.class);
		intent.putExtra("parent", "register-username");
		intent.putExtra("title", "云帆用户服务协议");
		intent.putExtra("url", "http://www.vendor.example/agreement.html");
		// Request code 0 marks this launch when the result reaches the dialog.
		this.dialog.startActivityForResult(intent, 0);
	}
}
