package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

final class ForgetPasswordClickListener2 implements View.OnClickListener {
	final LoginDialog dialog;

	ForgetPasswordClickListener2(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(dialog, ForgetPassWordActivity.class);
		intent.putExtra("parent", "login");
		dialog.startActivity(intent);
		dialog.finish();
	}
}
