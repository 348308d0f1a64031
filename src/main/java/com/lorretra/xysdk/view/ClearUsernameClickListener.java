/*
 * Empties both login fields, sets the dialog's savedAccountState to 1, and puts focus back in the
 * user name field so typing can start at once.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class ClearUsernameClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	ClearUsernameClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.usernameEdit.setText("");
		dialog.passwordEdit.setText("");
		dialog.savedAccountState = 1;
		dialog.usernameEdit.requestFocus();
	}
}
