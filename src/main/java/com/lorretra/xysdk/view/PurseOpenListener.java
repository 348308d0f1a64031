/*
 * From the account center, logs a wallet click and starts PurseActivity tagged with
 * "account-useraname" as its parent; unlike the bill listener it does not finish the screen it was
 * opened from.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class PurseOpenListener implements View.OnClickListener {
	final AccountCenterActivity activity;
    PurseOpenListener(AccountCenterActivity activity) {
    	this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		StatsReporter.reportClick("account-useraname-wallet", "", "");
		Intent purseIntent = new Intent(this.activity, PurseActivity.class);
		purseIntent.putExtra("parent", "account-useraname");
		this.activity.startActivity(purseIntent);
	}
}
