/*
 * Marks the dialog's pending login as WeChat, then builds the WeChat QR-connect sign-in address
 * with a code response type. It opens that address in XYWebActivity with parent set to "login" and
 * asks for a result.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import java.net.URLEncoder;

import com.lorretra.xysdk.request.SdkStore;

/**
 * Opens WeChat sign-in in the web page; its code comes back to onActivityResult (request 0).
 */
final class WeChatLoginClickListener implements View.OnClickListener {
	final LoginDialog dialog;

	WeChatLoginClickListener(LoginDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.loginType = SdkStore.loginTypeWx;
		// The redirect address is percent-encoded because it sits inside a query parameter; the
		// one-argument URLEncoder.encode uses the platform's default charset.
		String url = "https://open.weixin.qq.com/connect/qrconnect?"
				+ "appid=YOUR_WX_APP_ID&"
				+ "redirect_uri=" + URLEncoder.encode("http://www.appmarket.example") + "&"
				+ "response_type=code&"
				+ "state=appmarket&"
				+ "scope=snsapi_login";
		Intent intent = new Intent(dialog, XYWebActivity.class);
		intent.putExtra("parent", "login");
		intent.putExtra("url", url);
		dialog.startActivityForResult(intent, 0);
	}
}
