/*
 * Once the success hint ends, opens LoginDialog tagged "register-username" as its parent and
 * finishes the register dialog so the back button does not return to it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;

final class UserRegisterSuccessHintCallback extends HintFinishListener {
	final UserRegisterResultHandler handler;
    UserRegisterSuccessHintCallback(UserRegisterResultHandler handler) {
    	this.handler = handler;
	}

	@Override
	public final void onHintFinished() {
		Intent loginIntent = new Intent(this.handler.dialog, LoginDialog.class);
		loginIntent.putExtra("parent", "register-username");
		this.handler.dialog.startActivity(loginIntent);
		this.handler.dialog.finish();
	}
}
