package com.lorretra.xysdk.view;

final class RegisterFailHintCallback2 extends HintFinishListener {
	final RegisterResultHandler2 handler;
    RegisterFailHintCallback2(RegisterResultHandler2 handler) {
    	this.handler = handler;
	}

	@Override
	public final void onHintFinished() {
	}
}
