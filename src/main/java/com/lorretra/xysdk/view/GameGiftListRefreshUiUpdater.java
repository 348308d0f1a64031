/*
 * On the UI thread, replaces GameGiftActivity's gifts with the refreshed entries, shows the list
 * instead of the no-gift view and notifies the adapter, then may save the last gift's name.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.bean.GameGiftEntity;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;

final class GameGiftListRefreshUiUpdater implements Runnable {
	final GameGiftListRefreshCallback parent;
	private final GameGiftEntity entity;

	GameGiftListRefreshUiUpdater(GameGiftListRefreshCallback parent, GameGiftEntity entity) {
		this.parent = parent;
		this.entity = entity;
	}

	public final void run() {
		this.parent.activity.noGiftView.setVisibility(View.GONE);
		this.parent.activity.listView.setVisibility(View.VISIBLE);
		// Clearing before addAll replaces the rows rather than appending, so a refresh does not
		// duplicate gifts.
		this.parent.activity.gifts.clear();
		this.parent.activity.gifts.addAll(this.entity.getName());
		this.parent.activity.adapter.notifyDataSetChanged();

		// With giftPoint true (its default) the last gift's name is saved under the appName key
		// and the flag set false, so later refreshes skip it; e.g. 3 gifts store the name at index
		// 2.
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
