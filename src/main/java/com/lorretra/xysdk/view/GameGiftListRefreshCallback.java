/*
 * Chooses how a refreshed gift list is shown: a null or empty name list runs
 * GameGiftEmptyRefreshUiUpdater, any other list runs GameGiftListRefreshUiUpdater, both on the UI
 * thread.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.tools.Callback;

final class GameGiftListRefreshCallback implements Callback {
	final GameGiftActivity activity;

	GameGiftListRefreshCallback(GameGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int errorNumber, String desc) {

	}

	@Override
	public final void onSuccess(Object object) {
		GameGiftEntity gifts = (GameGiftEntity) object;
		// Because of this check the refresh updater can read the last entry without an empty list.
		if ((gifts.getName() == null) || (gifts.getName().size() == 0))
			this.activity
					.runOnUiThread(new GameGiftEmptyRefreshUiUpdater(this));
		else
			this.activity.runOnUiThread(new GameGiftListRefreshUiUpdater(this,
					gifts));
	}
}
