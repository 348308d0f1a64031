/*
 * Sets the dialog's login type to QQ and opens the web activity on the QQ authorization page with
 * request code 1.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;

/**
 * Opens QQ sign-in in the web page; its code comes back to onActivityResult (request 1).
 */
final class QqLoginClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	QqLoginClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.loginType = SdkStore.loginTypeQq;
		Intent intent = new Intent(dialog, XYWebActivity.class);
		intent.putExtra("parent", "login");
		// RefererWebViewClient matches the state=appmarket parameter in this URL to recognise the
		// redirect that carries the code.
		intent.putExtra("url", "https://graph.qq.com/oauth/show?which="
				+ "Login&display=pc&response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri="
				+ "http://www.appmarket.example&state=appmarket&scope=get_user_info");
		dialog.startActivityForResult(intent, 1);
	}
}
