/*
 * Searches a gift-detail result for the first entry whose name equals the activity's giftName and
 * posts GiftDetailNameTask for it on the UI thread.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.bean.GiftDetails;
import com.lorretra.xysdk.tools.Callback;

final class GiftDetailSearchCallback implements Callback {
	final GiftDetailActivity activity;

	GiftDetailSearchCallback(GiftDetailActivity activity) {
		this.activity = activity;
	}

	public final void onError(int errorNumber, String desc) {

	}

	@Override
	public final void onSuccess(Object object) {
		GiftDetails giftDetails = (GiftDetails) object;
		// Null or empty lists and lists with no match leave the screen unchanged; e.g. entries A,
		// B, A with giftName A post a task only for the first A.
		if ((giftDetails.getName() == null)
				|| (giftDetails.getName().size() == 0))
			return;
		for (GiftDetails.NameBean gift : giftDetails.getName()) {
			if (gift.getName().equals(this.activity.giftName)) {
				this.activity.runOnUiThread(new GiftDetailNameTask(this, gift));
				return;
			}
		}
	}
}
