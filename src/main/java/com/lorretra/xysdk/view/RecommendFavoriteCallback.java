/*
 * Receives the result of a list request for the recommend-favorite page and moves all UI work onto
 * the activity's main thread through runOnUiThread.
 */
package com.lorretra.xysdk.view;

import java.util.List;

import com.lorretra.xysdk.tools.Callback;

final class RecommendFavoriteCallback implements Callback {
	final RecommendFavoriteActivity activity;

	RecommendFavoriteCallback(final RecommendFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(final int errorCode, final String errorDescription) {
		// An error only hides the loading indicator; the current list stays as it is.
		activity.runOnUiThread(new RecommendFavoriteRetryRunnable(this));
	}

	@Override
	public final void onSuccess(final Object dataObject) {
		final List list = (List) dataObject;
		// A null or empty list keeps the current items. A non-empty list is posted for update
		// before the refresh, so it is applied first, and loading is hidden in both cases.
		if (list != null && list.size() > 0) {
			activity.runOnUiThread(new RecommendFavoriteUpdateRunnable(this, list));
		}
		activity.runOnUiThread(new RecommendFavoriteRefreshRunnable(this));
	}
}
