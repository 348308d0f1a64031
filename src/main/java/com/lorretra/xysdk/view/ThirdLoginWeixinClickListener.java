/*
 * Starts the "wx" third-party login: it records a click, sets loginType and opens XYWebActivity on
 * an authorization address built from fixed query parts plus an encoded redirect value.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import java.net.URLEncoder;

import com.lorretra.xysdk.tools.StatsReporter;

final class ThirdLoginWeixinClickListener implements View.OnClickListener {
	final ThirdLoginActivity activity;

	ThirdLoginWeixinClickListener(final ThirdLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick("login", "7", "");

		activity.loginType = "wx";
		// Only the redirect value is URL-encoded, because it is itself an address placed inside
		// the query string; the other parts are fixed text.
		final String url =
				"https://open.weixin.qq.com/connect/qrconnect?"
						+ "appid=YOUR_WX_APP_ID&"
						+ "redirect_uri=" + URLEncoder.encode("http://www.appmarket.example") + "&"
						+ "response_type=code&"
						+ "state=appmarket&"
						+ "scope=snsapi_login";
		final Intent intent = new Intent(activity, XYWebActivity.class);
		intent.putExtra("parent", "login");
		intent.putExtra("url", url);
		// The result comes back with request code 3, distinct from the qq listener's 4.
		activity.startActivityForResult(intent, 3);
	}
}
