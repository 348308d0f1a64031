/*
 * Posted by the callback on an error; on the UI thread it only hides the loading indicator, the
 * same as the refresh runnable does.
 */
package com.lorretra.xysdk.view;

final class RecommendFavoriteRetryRunnable implements Runnable {
	final RecommendFavoriteCallback callback;

	RecommendFavoriteRetryRunnable(final RecommendFavoriteCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		RecommendFavoriteActivity.hideLoading(callback.activity);
	}
}
