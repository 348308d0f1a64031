/*
 * Hands each click to the register dialog's goToPhoneRegister and keeps no state of its own.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
	final UserRegisterDialog dialog;
    DialogCancelListener(UserRegisterDialog dialog) {
    	this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.goToPhoneRegister();
	}
}
