/*
 * Starts the "qq" third-party login: it records a click, sets loginType so that later steps such
 * as the request and the stored preference keys use "qq", and opens XYWebActivity on an OAuth
 * authorization page.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class ThirdLoginQqClickListener implements View.OnClickListener {
	final ThirdLoginActivity activity;

	ThirdLoginQqClickListener(final ThirdLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick("login", "7", "");
		activity.loginType = "qq";
		final Intent intent = new Intent(activity, XYWebActivity.class);
		intent.putExtra("parent", "login");
		intent.putExtra("url", "https://graph.qq.com/oauth/show?which="
				+ "Login&display=pc&response_type=code&client_id=YOUR_QQ_APP_ID&redirect_uri="
				+ "http://www.appmarket.example&state=appmarket&scope=get_user_info");
		// The result comes back to the activity with request code 4, while the wx listener uses 3.
		activity.startActivityForResult(intent, 4);
	}

}
