/*
 * Records the tap and opens the coupon history on top of the valid coupons, which stay open
 * beneath it.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

/**
 * Opens the used and expired coupons over the valid ones.
 */
final class CouponsHistoryClickListener implements View.OnClickListener {
	final CouponsActivity activity;

	CouponsHistoryClickListener(final CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The click is reported as parent-coupon_history, while the history gets parent-coupon as
		// its own parent tag for its later reports.
		StatsReporter.reportClick(activity.parentId + "-coupon_history", "", "");
		final Intent intent = new Intent(activity, CouponsHistoryActivity.class);
		intent.putExtra("parent", activity.parentId + "-coupon");
		activity.startActivity(intent);
	}
}
