/*
 * Runs on every scroll callback and shows the valid coupons' "more" footer only while the list's
 * last row is visible.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the "more" footer once the last coupon is visible.
 */
final class CouponsScrollListener implements AbsListView.OnScrollListener {
	final CouponsActivity activity;

	CouponsScrollListener(final CouponsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// An empty list gives count-1 of -1, the same as an unset last visible position, so the >=
		// 0 test stops it from matching.
		if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.loadingMoreLayout.setVisibility(View.VISIBLE);
			activity.moreLayout.setVisibility(View.VISIBLE);
			activity.moreText.setVisibility(View.VISIBLE);
			return;
		}
		// Hiding touches only the two layouts; moreText keeps its last visibility.
		activity.moreLayout.setVisibility(View.GONE);
		activity.loadingMoreLayout.setVisibility(View.GONE);
	}
}
