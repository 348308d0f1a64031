/*
 * Drives the wallet screen's balance and promotion views from messages handled on the UI thread.
 * Network results 2004 and 2005 are parsed into PromoState and then trigger refresh code 2 through
 * the activity's messageHandler. Failures 3001 and 3004 trigger code 3. Code 1 starts the loading
 * animation, code 2 shows the balance and promotion, and code 3 shows an unknown balance.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;

final class PurseHandler extends Handler {
  final PurseActivity activity;

  PurseHandler(PurseActivity paramPurseActivity) {
    this.activity = paramPurseActivity;
  }
  
  @Override
  public final void handleMessage(Message paramMessage) {
    // Any code not listed returns without touching the views.
    switch (paramMessage.what) {
      default:
        return;
      case 1:
        // An animation that is already running is not restarted, so repeated code 1 messages keep
        // one spinner.
        if (this.activity.animation != null && this.activity.animation.hasStarted())
          return; 
        this.activity.animation = AnimationUtils.loadAnimation(this.activity.getApplicationContext(), ResourceUtil.getResourceId(this.activity.getApplicationContext(), "anim", "xysdk_loading_animation"));
        this.activity.logoImage.startAnimation(this.activity.animation);
        this.activity.logoImage.setVisibility(View.VISIBLE);
        this.activity.logoImage.getBackground().setAlpha(255);
        return;
      case 2:
        // A negative balance leaves the loading logo in place, but the promotion banner below is
        // still updated.
        if (PromoState.xyMoney >= 0) {
          this.activity.logoImage.setVisibility(View.GONE);
          this.activity.logoImage.clearAnimation();
          // The balance is stored in hundredths, so 1234 becomes 12.34 before coinFormat renders
          // it.
          double d = PromoState.xyMoney / 100.0;
          this.activity.coinText.setVisibility(View.VISIBLE);
          this.activity.coinText.setText(this.activity.coinFormat.format(d));
          this.activity.purseText.setVisibility(View.VISIBLE);
        } 
        // The banner needs both a title and a description, plus recharge and activities enabled.
        if (PromoState.activityTitle != null && PromoState.activityDescription != null && SdkStore.rechargeEnabled && SdkStore.activityEnabled) {
          this.activity.activityDetailLayout.setVisibility(View.VISIBLE);
          this.activity.adText.setText(PromoState.activityTitle + "：" + PromoState.activityDescription);
          return;
        } 
        return;
      case 3:
        this.activity.logoImage.clearAnimation();
        this.activity.logoImage.setVisibility(View.GONE);
        this.activity.coinText.setVisibility(View.VISIBLE);
        this.activity.coinText.setText("？");
        this.activity.purseText.setVisibility(View.VISIBLE);
        return;
      // A malformed body is ignored, but code 2 is still sent, so the views refresh with whatever
      // PromoState already held.
      case 2004:
        try {
          JSONObject jSONObject2 = new JSONObject((String)paramMessage.obj);
          PromoState.parseUserInfo(jSONObject2);
        } catch (JSONException jSONException) {}
        this.activity.messageHandler.sendEmptyMessage(2);
        return;
      case 2005:
        try {
          JSONObject jSONObject2 = new JSONObject((String)paramMessage.obj);
          PromoState.parseActivity(jSONObject2);
        } catch (JSONException jSONException) {}
        this.activity.messageHandler.sendEmptyMessage(2);
        return;
      case 3001:
        this.activity.messageHandler.sendEmptyMessage(3);
        return;
      // Falls out of the switch to the shared code 3 send below.
      case 3004:
        break;
    } 
    this.activity.messageHandler.sendEmptyMessage(3);
  }
}
