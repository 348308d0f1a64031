/*
 * Finish callback for the password mismatch hint; when the hint ends nothing happens and the form
 * keeps what was typed.
 */
package com.lorretra.xysdk.view;

final class RegisterMismatchHintCallback extends HintFinishListener {
	final UserRegisterClickListener listener;
    RegisterMismatchHintCallback(UserRegisterClickListener listener) {
    	this.listener = listener;
	}

	@Override
	public final void onHintFinished() {
	}
}
