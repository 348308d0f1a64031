/*
 * Refreshes the adapter of the AccountGuessCallback's activity: orientation 1 notifies the list
 * adapter, any other value the grid adapter.
 */
package com.lorretra.xysdk.view;

final class GiftAdapterRefresher implements Runnable {
	final AccountGuessCallback owner;

	GiftAdapterRefresher(AccountGuessCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.owner.activity.orientation == 1)
			this.owner.activity.listAdapter.notifyDataSetChanged();
		else
			this.owner.activity.gridAdapter.notifyDataSetChanged();
	}
}
