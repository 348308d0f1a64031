package com.lorretra.xysdk.view;

final class RegisterFormatHintCallback extends HintFinishListener {
	final RegisterClickListener2 listener;
    RegisterFormatHintCallback(RegisterClickListener2 listener) {
    	this.listener = listener;
	}

	@Override
	public final void onHintFinished() {
	}
}
