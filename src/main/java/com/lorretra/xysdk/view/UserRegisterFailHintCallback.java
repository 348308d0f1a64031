/*
 * A HintFinishListener that keeps the UserRegisterResultHandler it was created for in a final
 * field.
 */
package com.lorretra.xysdk.view;

final class UserRegisterFailHintCallback extends HintFinishListener {
	final UserRegisterResultHandler handler;
    UserRegisterFailHintCallback(UserRegisterResultHandler handler) {
    	this.handler = handler;
	}

	@Override
	public final void onHintFinished() {
	}
}
