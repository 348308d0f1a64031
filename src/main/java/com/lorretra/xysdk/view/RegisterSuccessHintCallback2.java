package com.lorretra.xysdk.view;

import android.content.Intent;

final class RegisterSuccessHintCallback2 extends HintFinishListener {
	final RegisterResultHandler2 handler;
    RegisterSuccessHintCallback2(RegisterResultHandler2 handler) {
    	this.handler = handler;
	}

	@Override
	public final void onHintFinished() {
		Intent loginIntent = new Intent(this.handler.dialog, LoginDialog.class);
		loginIntent.putExtra("parent", "register-username");
		this.handler.dialog.startActivity(loginIntent);
		this.handler.dialog.finish();
	}
}
