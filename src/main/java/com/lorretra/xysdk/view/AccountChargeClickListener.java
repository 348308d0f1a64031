/*
 * Each click reports an "account-charge" event and clears SdkState.debug. It then picks IDActivity
 * with type 2 or RechargeActivity by SdkStore.hasLoginFlags, and starts it with the same extras.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

/**
 * Opens recharging from the account center; with login flags set the ID screen comes first.
 */
final class AccountChargeClickListener implements View.OnClickListener {
	final AccountCenterActivity activity;

	AccountChargeClickListener(AccountCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		StatsReporter.reportClick("account-charge", "", "");
		SdkState.debug = false;
		Intent intent;
		if (SdkStore.hasLoginFlags()) {
			intent = new Intent(activity, IDActivity.class);
			intent.putExtra("type", 2);
		} else {
			intent = new Intent(activity, RechargeActivity.class);
		}
		// These extras are added after the branch, so IDActivity gets parent "account" and
		// Category "recharge" as well; the account center stays open.
		intent.putExtra("parent", "account");
		intent.putExtra("Category", "recharge");
		activity.startActivity(intent);
	}
}
