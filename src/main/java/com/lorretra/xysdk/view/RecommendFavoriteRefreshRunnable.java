/*
 * Runs on the UI thread after a successful list result and hides the recommend-favorite loading
 * indicator through the activity's static hideLoading.
 */
package com.lorretra.xysdk.view;

final class RecommendFavoriteRefreshRunnable implements Runnable {
	final RecommendFavoriteCallback callback;

	RecommendFavoriteRefreshRunnable(final RecommendFavoriteCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		RecommendFavoriteActivity.hideLoading(callback.activity);
	}
}
