/*
 * Moves input focus to the login dialog's password field whenever the attached view is clicked.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class PasswordFocusClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	PasswordFocusClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.passwordEdit.requestFocus();
	}
}
