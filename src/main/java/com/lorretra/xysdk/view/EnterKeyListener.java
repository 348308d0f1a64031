package com.lorretra.xysdk.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key in the password field logs in like the login button.
 */
final class EnterKeyListener implements View.OnKeyListener {
	final LoginDialog dialog;

	EnterKeyListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acting only on key-up stops one press from logging in twice.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			new LoginClickListener(dialog).onClick(v);
			return true;
		}
		// Other keys go on to the field.
		return false;
	}
}
