/*
 * Starts a recharge from the wallet: it logs a click, resets SdkState and turns its debug flag
 * off, then opens either IDActivity or RechargeActivity with parent and Category extras.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;
import com.lorretra.xysdk.tools.StatsReporter;

final class WalletRechargeClickListener implements View.OnClickListener {
	final PurseActivity activity;

	WalletRechargeClickListener(final PurseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick(activity.parentSource + "-wallet_charge", "", "");
		SdkState.reset();
		// This runs after reset, so debug ends up false whatever reset leaves it as.
		SdkState.debug = false;
		final Intent intent;
		// When SdkStore.hasLoginFlags is true the user goes to IDActivity with type 2 first;
		// otherwise straight to RechargeActivity. Both intents get the same parent and Category
		// extras.
		if (SdkStore.hasLoginFlags()) {
			intent = new Intent(this.activity, IDActivity.class);
			intent.putExtra("type", 2);
		} else {
			intent = new Intent(this.activity, RechargeActivity.class);
		}
		intent.putExtra("parent", this.activity.parentSource + "-wallet");
		intent.putExtra("Category", "recharge");
		this.activity.startActivity(intent);
	}
}
