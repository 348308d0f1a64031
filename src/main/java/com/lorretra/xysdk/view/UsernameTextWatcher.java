/*
 * Acts only after the username text changes. It shows the clear image while there is text and,
 * while state 0 marks a saved password, empties the password field so it must be typed again.
 */
package com.lorretra.xysdk.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class UsernameTextWatcher implements TextWatcher {
	final LoginDialog dialog;

	UsernameTextWatcher(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		dialog.cleanUpImage.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		// a saved password belongs to the saved name only
		if (dialog.savedAccountState == 0) {
			dialog.passwordEdit.setText("");
		}
	}
}
