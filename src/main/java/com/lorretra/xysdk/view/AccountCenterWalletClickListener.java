/*
 * Handles a tap on the account center's wallet entry by reporting the click, then opening
 * PurseActivity with the same tag passed as the parent extra.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class AccountCenterWalletClickListener implements View.OnClickListener {
	final AccountCenterActivity activity;

	AccountCenterWalletClickListener(final AccountCenterActivity accountCenterActivity) {
		this.activity = accountCenterActivity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick("account-wallet", "", "");
		final Intent intent = new Intent(this.activity, PurseActivity.class);
		intent.putExtra("parent", "account-wallet");
		this.activity.startActivity(intent);
	}
}
