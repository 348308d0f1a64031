/*
 * Receives the gift-list result and picks a UI-thread updater: a null or empty name list shows the
 * empty state through GameGiftEmptyListUiUpdater, otherwise GameGiftListUiUpdater fills the list.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.tools.Callback;

final class GameGiftListCallback implements Callback {
	final GameGiftActivity activity;

	GameGiftListCallback(GameGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int errorNumber, String desc) {

	}

	@Override
	public final void onSuccess(Object object) {
		GameGiftEntity gifts = (GameGiftEntity) object;
		// Doing the emptiness check here means the list updater always gets at least one gift.
		if ((gifts.getName() == null) || (gifts.getName().size() == 0))
			this.activity
					.runOnUiThread(new GameGiftEmptyListUiUpdater(this));
		else
			this.activity.runOnUiThread(new GameGiftListUiUpdater(this, gifts));
	}
}
