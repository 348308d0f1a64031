package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;

/**
 * Loads the next page of valid coupons from ticketCount, with the bottom spinner shown.
 */
final class CouponsRefreshClickListener implements View.OnClickListener {
	final CouponsActivity activity;

	CouponsRefreshClickListener(final CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.moreText.setVisibility(View.GONE);
		activity.handler.sendEmptyMessage(4);
		// The offset is ticketCount. 4 is queued first, so the bottom spinner shows while the
		// query runs.
		RequestLauncher.startIndexedQuery(activity.handler, activity.ticketCount, SdkStore.ticketStatusValid);
	}
}
