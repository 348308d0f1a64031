/*
 * Handles a refreshed game-detail result: success passes the cast GameDetailEntity to
 * GameGiftDetailRefreshUiUpdater via runOnUiThread, and an error sets the activity's detail to
 * null.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.tools.Callback;

final class GameGiftDetailRefreshCallback implements Callback {
	final GameGiftActivity activity;

	GameGiftDetailRefreshCallback(GameGiftActivity activity) {
		this.activity = activity;
	}

	public final void onError(int errorNumber, String desc) {
		this.activity.detail = null;
	}

	@Override
	public final void onSuccess(Object object) {
		GameDetailEntity entity = (GameDetailEntity) object;
		this.activity.runOnUiThread(new GameGiftDetailRefreshUiUpdater(this, entity));
	}
}
