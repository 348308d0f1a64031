/*
 * Hint-finished listener that stores a ForgetPasswordSubmitListener, while onHintFinished returns
 * without any action.
 */
package com.lorretra.xysdk.view;

final class ForgetPasswordPhoneHintCallback extends HintFinishListener {
	final ForgetPasswordSubmitListener parent;

	ForgetPasswordPhoneHintCallback(ForgetPasswordSubmitListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onHintFinished() {
		return;
	}
}
