/*
 * Each click reports an "account-ID" event and starts IDActivity with parent "account-ID" and no
 * type extra; the account center is not finished, so back returns to it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

/**
 * Opens the real-name screen from the account center's ID icon.
 */
final class AccountIdClickListener implements View.OnClickListener {
	final AccountCenterActivity activity;

	AccountIdClickListener(AccountCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		StatsReporter.reportClick("account-ID", "", "");
		Intent intent = new Intent(activity, IDActivity.class);
		intent.putExtra("parent", "account-ID");
		activity.startActivity(intent);
	}
}
