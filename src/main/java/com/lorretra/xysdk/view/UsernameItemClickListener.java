/*
 * Fills the login form from a chosen remembered account, then closes the drop-down. The username
 * is set before the password, so a watcher that clears the password on a name change while the
 * state is 0 cannot wipe the new one.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class UsernameItemClickListener implements AdapterView.OnItemClickListener {
	final LoginDialog dialog;

	UsernameItemClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> account = (Map<String, String>) parent.getItemAtPosition(position);
		dialog.usernameEdit.setText(account.get("username"));
		// the field holds the saved MD5, sent as it is (state 0)
		dialog.passwordEdit.setText(account.get("password"));
		dialog.savedAccountState = 0;
		dialog.dropdownPopup.dismiss();
	}
}
