package com.lorretra.xysdk.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Once the player edits the password field it holds a typed password (state 1), which is sent
 * as its MD5.
 */
final class PasswordResetWatcher implements TextWatcher {
	final LoginDialog dialog;

	PasswordResetWatcher(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Any change, even deleting one character of a filled-in saved value, switches to state 1, so
	 * the field text is hashed before it is sent.
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		dialog.savedAccountState = 1;
	}
}
