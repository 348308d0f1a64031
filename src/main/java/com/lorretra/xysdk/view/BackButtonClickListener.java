/*
 * Click handler for GameGiftActivity that hands every click to its reportAndFinish.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {
	final GameGiftActivity activity;

	BackButtonClickListener(GameGiftActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		this.activity.reportAndFinish();
	}
}
