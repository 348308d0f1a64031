/*
 * Handles a gift-code claim result: a non-empty code list shows the code through
 * GiftCodeSuccessUiUpdater and marks the gift claimed, otherwise GiftCodeFailureToast runs on the
 * UI thread.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftResultCode;
import com.lorretra.xysdk.tools.Callback;

final class GiftCodeResultCallback implements Callback {
	final GiftCodeRequestListener parent;
	private final int position;
	private final GameGiftActivity.GiftViewHolder holder;

	GiftCodeResultCallback(GiftCodeRequestListener parent, int position,
			GameGiftActivity.GiftViewHolder holder) {
		this.parent = parent;
		this.position = position;
		this.holder = holder;
	}

	public final void onError(int errorNumber, String desc) {

	}

	@Override
	public final void onSuccess(Object object) {
		GiftResultCode result = (GiftResultCode) object;
		if ((result.getCode() != null) && (result.getCode().size() > 0)) {
			this.parent.adapter.activity.runOnUiThread(new GiftCodeSuccessUiUpdater(this,
					this.holder, result));
			// The model gets status 1 and the first code on the callback's thread; the UI updater
			// reads the code from result, not gifts, so its output does not depend on this update.
			String code = (result.getCode().get(0)).getCode();
			(this.parent.adapter.gifts.get(this.position)).setStatus(1);
			(this.parent.adapter.gifts.get(this.position)).setCode(code);
		} else {
			this.parent.adapter.activity.runOnUiThread(new GiftCodeFailureToast(
					this));
		}
	}
}
