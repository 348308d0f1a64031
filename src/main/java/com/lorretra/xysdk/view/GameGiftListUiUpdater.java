package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;

/**
 * Replaces the adapter data with the new gifts and refreshes the list.
 */
final class GameGiftListUiUpdater implements Runnable {
	final GameGiftListCallback parent;
	private final GameGiftEntity entity;

	GameGiftListUiUpdater(GameGiftListCallback parent, GameGiftEntity entity) {
		this.parent = parent;
		this.entity = entity;
	}

	public final void run() {
		this.parent.activity.noGiftView.setVisibility(View.GONE);
		this.parent.activity.listView.setVisibility(View.VISIBLE);
		// Clear and addAll keep the same list instance that the adapter holds.
		this.parent.activity.gifts.clear();
		this.parent.activity.gifts.addAll(this.entity.getName());
		this.parent.activity.adapter.notifyDataSetChanged();

		// This runs only while the giftPoint flag is true, which is its default. It stores the
		// last gift's name under the appName key and then clears the flag, so it happens at
		// most once until the flag is reset.
		if (PreferenceUtils.getBooleanPref(
				this.parent.activity.appContext, "giftPoint",
				Boolean.valueOf(true))) {
			PreferenceUtils.putStringPref(SdkStore.currentActivity,
					SdkStore.appName, (this.entity.getName().get(
							this.entity.getName().size() - 1)).getName());
			PreferenceUtils.putBooleanPref(
					this.parent.activity.appContext, "giftPoint",
					Boolean.valueOf(false));
		}
	}
}
