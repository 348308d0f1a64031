/*
 * Shows the empty state for the gift list on the UI thread: the no-gift view becomes visible and
 * the list view is hidden.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class GameGiftEmptyListUiUpdater implements Runnable {
	final GameGiftListCallback parent;

	GameGiftEmptyListUiUpdater(GameGiftListCallback parent) {
		this.parent = parent;
	}

	public final void run() {
		this.parent.activity.noGiftView.setVisibility(View.VISIBLE);
		this.parent.activity.listView.setVisibility(View.GONE);
	}
}
