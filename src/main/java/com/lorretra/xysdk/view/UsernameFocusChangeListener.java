/*
 * Shows the username field's clear image only while the field has focus and holds text; losing
 * focus or emptying the field hides it.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class UsernameFocusChangeListener implements View.OnFocusChangeListener {
	final LoginDialog dialog;

	UsernameFocusChangeListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && dialog.usernameEdit.getText().length() > 0) {
			dialog.cleanUpImage.setVisibility(View.VISIBLE);
		} else {
			dialog.cleanUpImage.setVisibility(View.GONE);
		}
	}
}
