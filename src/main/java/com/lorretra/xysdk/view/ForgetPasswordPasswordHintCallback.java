/*
 * Hint-finished listener that keeps a ForgetPasswordSubmitListener reference; its onHintFinished
 * returns at once without using it.
 */
package com.lorretra.xysdk.view;

final class ForgetPasswordPasswordHintCallback extends HintFinishListener {
	final ForgetPasswordSubmitListener parent;

	ForgetPasswordPasswordHintCallback(ForgetPasswordSubmitListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onHintFinished() {
		return;
	}
}
