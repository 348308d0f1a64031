/*
 * Shows the bill list's load-more footer only while the last item is on screen and hides it
 * otherwise; MyBillHandler removes this listener once a short page ends paging.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AbsListView;

final class MyBillScrollListener implements AbsListView.OnScrollListener {
	final MyBillActivity activity;

	MyBillScrollListener(final MyBillActivity myBillActivity) {
		this.activity = myBillActivity;
	}

	/**
	 * The getLastVisiblePosition() >= 0 test keeps an empty list, where the last position is -1
	 * and count - 1 is also -1, from showing the footer.
	 */
	@Override
	public final void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// show the "more" footer once the last item is visible
		if (view.getLastVisiblePosition() >= 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			this.activity.moreLayout.setVisibility(View.VISIBLE);
			this.activity.loadingBottomLayout.setVisibility(View.VISIBLE);
			this.activity.moreButton.setVisibility(View.VISIBLE);
		} else {
			this.activity.moreLayout.setVisibility(View.GONE);
			this.activity.loadingBottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}
}
