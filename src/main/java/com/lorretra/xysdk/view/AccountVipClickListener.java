/*
 * Handles a click in the account center by recording a click statistic, then opening VIPActivity
 * with a parent extra that names the page it came from.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class AccountVipClickListener implements View.OnClickListener {
	final AccountCenterActivity activity;

	AccountVipClickListener(final AccountCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick("account-level-vip", "", "");
		final Intent intent = new Intent(this.activity, VIPActivity.class);
		intent.putExtra("parent", "account-points");
		this.activity.startActivity(intent);
	}
}
