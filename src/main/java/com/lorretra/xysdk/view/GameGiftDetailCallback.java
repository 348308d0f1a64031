/*
 * Receives a game-detail result: success casts it to GameDetailEntity and hands it to
 * GameGiftDetailUiUpdater on the UI thread, while an error clears the activity's detail field.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GameDetailEntity;
import com.lorretra.xysdk.tools.Callback;

final class GameGiftDetailCallback implements Callback {
	final GameGiftActivity activity;

	GameGiftDetailCallback(GameGiftActivity activity) {
		this.activity = activity;
	}

	public final void onError(int errorNumber, String desc) {
		this.activity.detail = null;
	}

	@Override
	public final void onSuccess(Object object) {
		GameDetailEntity entity = (GameDetailEntity) object;
		this.activity.runOnUiThread(new GameGiftDetailUiUpdater(this, entity));
	}
}
