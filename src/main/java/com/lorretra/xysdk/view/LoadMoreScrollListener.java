/*
 * Shows the load-more footer views while the list is scrolled to its last item and hides them
 * otherwise; only onScroll does any work.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	final TransactionRecordsActivity activity;
    LoadMoreScrollListener(TransactionRecordsActivity activity) {
    	this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With an empty list, getCount() - 1 is -1, which a negative last visible position would
		// equal; the >= 0 test keeps that case from counting as reaching the end.
		if (view.getLastVisiblePosition() >= 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.loadingMoreLayout.setVisibility(View.VISIBLE);
			activity.moreLayout.setVisibility(View.VISIBLE);
			activity.moreText.setVisibility(View.VISIBLE);
			return;
		}
		activity.moreLayout.setVisibility(View.GONE);
		activity.loadingMoreLayout.setVisibility(View.GONE);
	}
}
