/*
 * Per-row click handler that passes the row's download button and the adapter item at the captured
 * position to the activity's static handleDownloadClick.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class RecommendFavoriteItemClickListener implements View.OnClickListener {
	final RecommendFavoriteActivity.AppAdapter adapter;
	private final RecommendFavoriteActivity.AppAdapter.ViewHolder holder;
	private final int position;

	RecommendFavoriteItemClickListener(
			final RecommendFavoriteActivity.AppAdapter adapter,
			final RecommendFavoriteActivity.AppAdapter.ViewHolder holder,
			final int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		// The item is looked up by index at click time, not at bind time, so a change to
		// adapter.items in between changes which entry is used.
		RecommendFavoriteActivity.handleDownloadClick(adapter.activity, holder.downloadButton, adapter.items.get(position));
	}
}
