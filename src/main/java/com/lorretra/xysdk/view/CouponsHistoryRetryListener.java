package com.lorretra.xysdk.view;

import android.view.View;

/**
 * Back button of the coupon history: reports and closes it.
 */
final class CouponsHistoryRetryListener implements View.OnClickListener {
	final CouponsHistoryActivity activity;

	CouponsHistoryRetryListener(final CouponsHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Leaves through exitWithStats, so the close is reported rather than only finished.
		activity.exitWithStats();
	}
}
