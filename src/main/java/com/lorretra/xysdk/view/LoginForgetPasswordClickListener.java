/*
 * Opens the forgotten-password screen with parent "login" and closes the login dialog. Because
 * "login" lacks "changepassword", leaving that screen reopens login.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

final class LoginForgetPasswordClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	LoginForgetPasswordClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog, ForgetPassWordActivity.class);
		intent.putExtra("parent", "login");
		dialog.startActivity(intent);
		dialog.finish();
	}
}
