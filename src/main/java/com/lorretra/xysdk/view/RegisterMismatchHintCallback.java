package com.lorretra.xysdk.view;

final class RegisterMismatchHintCallback extends HintFinishListener {
	final RegisterClickListener2 listener;
    RegisterMismatchHintCallback(RegisterClickListener2 listener) {
    	this.listener = listener;
	}

	@Override
	public final void onHintFinished() {
	}
}
