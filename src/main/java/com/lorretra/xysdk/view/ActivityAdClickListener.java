/*
 * Opens ActivityDetailDialog in "click_ad" mode for the current promotion URL when recharge and
 * activities are enabled, after reporting the click tagged with the wallet's parentSource.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.StatsReporter;

final class ActivityAdClickListener implements View.OnClickListener {
  final PurseActivity activity;

  ActivityAdClickListener(PurseActivity paramPurseActivity) {
    this.activity = paramPurseActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    // A null or empty URL, or either flag off, makes the click do nothing; the equals("") and
    // length checks test the same emptiness.
    if (PromoState.activityUrl != null && !PromoState.activityUrl.equals("") && PromoState.activityUrl.length() != 0 && SdkStore.rechargeEnabled && SdkStore.activityEnabled) {
      // With parentSource "game" the tag is "game-wallet_activity" and the child's parent extra is
      // "game-wallet".
      StatsReporter.reportClick(this.activity.parentSource + "-wallet_activity", "", "");
      Intent intent = new Intent(this.activity, ActivityDetailDialog.class);
      intent.putExtra("Mode", "click_ad");
      intent.putExtra("url", PromoState.activityUrl);
      intent.putExtra("parent", this.activity.parentSource + "-wallet");
      this.activity.startActivity(intent);
    } 
  }
}
