/*
 * Finish callback for the incomplete-input hint; its empty onHintFinished leaves the user on the
 * register form.
 */
package com.lorretra.xysdk.view;

final class RegisterIncompleteHintCallback extends HintFinishListener {
	final UserRegisterClickListener listener;
    RegisterIncompleteHintCallback(UserRegisterClickListener listener) {
    	this.listener = listener;
	}

	@Override
	public final void onHintFinished() {
	}
}
