package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;

/**
 * Loads the next page of used and expired coupons from totalCount, with the bottom spinner shown.
 */
final class CouponsHistoryRefreshListener implements View.OnClickListener {
	final CouponsHistoryActivity activity;

	CouponsHistoryRefreshListener(final CouponsHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.moreText.setVisibility(View.GONE);
		activity.handler.sendEmptyMessage(4);
		// The offset is totalCount. 4 is queued before the query, so the bottom spinner shows
		// while it runs.
		RequestLauncher.startIndexedQuery(activity.handler, activity.totalCount, SdkStore.ticketStatusInvalid);
	}
}
