/*
 * Finish callback for the account format hint; its empty onHintFinished leaves the register form
 * open for correction.
 */
package com.lorretra.xysdk.view;

final class RegisterFormatHintCallback extends HintFinishListener {
	final UserRegisterClickListener listener;
    RegisterFormatHintCallback(UserRegisterClickListener listener) {
    	this.listener = listener;
	}

	@Override
	public final void onHintFinished() {
	}
}
