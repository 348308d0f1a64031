package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

/**
 * Goes back from the coupon history to the valid coupons it was opened from.
 */
final class CouponsHistoryToCouponsListener implements View.OnClickListener {
	final CouponsHistoryActivity activity;

	CouponsHistoryToCouponsListener(final CouponsHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick(activity.parentId + "-couponhistory_coupon", "", "");
		// Finishing is enough, as the valid coupons screen was left open below this one.
		activity.finish();
	}
}
