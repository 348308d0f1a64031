/*
 * Toggles the login dialog's saved-accounts popup. Before the popup shows, the list's adapter is
 * notified, so accounts changed since it was last open appear.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.BaseAdapter;

final class DropdownToggleClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	DropdownToggleClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.dropdownPopup.isShowing()) {
			dialog.dropdownPopup.dismiss();
		} else {
			((BaseAdapter) dialog.accountListView.getAdapter()).notifyDataSetChanged();
			// The popup is anchored under the user name layout.
			dialog.dropdownPopup.showAsDropDown(dialog.userNameLayout);
		}
	}
}
