/*
 * Runs on the UI thread to replace the activity's app list contents with the fetched items and
 * hand that list back to the adapter.
 */
package com.lorretra.xysdk.view;

import java.util.List;

final class RecommendFavoriteUpdateRunnable implements Runnable {
	final RecommendFavoriteCallback callback;
	private final List items;

	RecommendFavoriteUpdateRunnable(final RecommendFavoriteCallback callback, final List items) {
		this.callback = callback;
		this.items = items;
	}

	@Override
	public final void run() {
		// The list is refilled in place rather than reassigned, so the appList field keeps the
		// same object.
		callback.activity.appList.clear();
		callback.activity.appList.addAll(items);
		callback.activity.adapter.setData(callback.activity, callback.activity.appList);
	}
}
