/*
 * Opens MyXYBDetailActivity from the wallet and logs a click; the click tag and the parent extra
 * both extend the activity's parentSource, so a parentSource of "a" gives "a-wallet_xybdetail" and
 * "a-wallet".
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

final class WalletDetailClickListener implements View.OnClickListener {
	final PurseActivity activity;

	WalletDetailClickListener(final PurseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick(activity.parentSource + "-wallet_xybdetail", "", "");
		final Intent intent = new Intent(this.activity, MyXYBDetailActivity.class);
		intent.putExtra("parent", this.activity.parentSource + "-wallet");
		this.activity.startActivity(intent);
	}
}
