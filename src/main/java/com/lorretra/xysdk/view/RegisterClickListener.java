/*
 * Switches the login screen to phone registration: starts PhoneRegisterDialog with parent set to
 * "login", then finishes the login dialog.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

final class RegisterClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	RegisterClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog, PhoneRegisterDialog.class);
		intent.putExtra("parent", "login");
		dialog.startActivity(intent);
		dialog.finish();
	}
}
