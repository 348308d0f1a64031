package com.lorretra.xysdk.view;

final class RegisterIncompleteHintCallback extends HintFinishListener {
	final RegisterClickListener2 listener;
    RegisterIncompleteHintCallback(RegisterClickListener2 listener) {
    	this.listener = listener;
	}

	@Override
	public final void onHintFinished() {
	}
}
