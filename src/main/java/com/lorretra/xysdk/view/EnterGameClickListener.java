/*
 * Finishes the quick-play screen when the player enters the game, after saving and toasting the
 * day's points and experience. It then picks one follow-up. Granted tickets open a coupons dialog.
 * Otherwise an activity page opens when a URL is set and both the recharge and the activity
 * switches are on. Failing that, the ID screen opens or the login result goes straight out.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.StatsReporter;
import com.lorretra.xysdk.view.common.ToastHelper;

final class EnterGameClickListener implements View.OnClickListener {
	final QuickPlayActivity activity;

	EnterGameClickListener(final QuickPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		StatsReporter.reportClick("quickplay", "17", "");
		// Only a checked box writes the flag, and an unchecked box leaves any earlier value in
		// place.
		if (activity.notipsAgainCheckBox.isChecked()) {
			PreferenceUtils.putLocalFlag(activity, "bindTips", false);
		}

		PreferenceUtils.saveCenterPoint(activity, activity.points, activity.experience);
		ToastHelper.showRewardToast(activity, "今日登录", activity.points, activity.experience, activity.presentTickets.size());

		// The screen finishes before the follow-ups, so the coupons dialog is built on
		// SdkStore.currentActivity instead of this finishing screen.
		activity.finish();

		if (activity.presentTickets.size() > 0) {
			CouponsDialog dialog = new CouponsDialog(SdkStore.currentActivity);
			dialog.show();
			dialog.initData(activity.presentTickets, true);
			return;
		}

		// An empty or null URL, recharge turned off, or activities turned off each skip the
		// activity page.
		if (PromoState.activityUrl == null || PromoState.activityUrl.equals("")
				|| !SdkStore.rechargeEnabled || !SdkStore.activityEnabled) {
			// With login flags set, the ID screen opens as type 3; otherwise login result 200 is
			// sent with gameUserInfo.
			if (SdkStore.hasLoginFlags()) {
				Intent intent = new Intent(SdkStore.currentActivity, IDActivity.class);
				intent.putExtra("parent", "quickplay-ID");
				intent.putExtra("type", 3);
				activity.startActivity(intent);
			} else {
				SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
			}
			return;
		}

		Intent intent = new Intent(SdkStore.appContext, ActivityDetailDialog.class);
		intent.putExtra("Mode", "login_ad");
		intent.putExtra("url", PromoState.activityUrl);
		intent.putExtra("parent", "quickplay");
		activity.startActivity(intent);
	}
}
