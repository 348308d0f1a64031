/*
 * Empty-state updater for a refreshed gift list, run on the UI thread, that shows the no-gift view
 * and hides the list.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class GameGiftEmptyRefreshUiUpdater implements Runnable {
	final GameGiftListRefreshCallback parent;

	GameGiftEmptyRefreshUiUpdater(GameGiftListRefreshCallback parent) {
		this.parent = parent;
	}

	public final void run() {
		this.parent.activity.noGiftView.setVisibility(View.VISIBLE);
		this.parent.activity.listView.setVisibility(View.GONE);
	}
}
