/*
 * Runs when the bind success hint closes. It toasts two rewards, one for binding the phone and one
 * for today's login, and saves them when the screen came from quickplay. It then picks the next
 * step. With collected tickets it shows a coupons dialog. Otherwise, unless a login is pending, it
 * opens the activity page or an ID screen, or reports the login result to the game. The binding
 * activity finishes at the end on every path.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.view.common.ToastHelper;

final class BindSuccessCallback
        extends HintFinishListener
{
    private final int points;
    private final int experience;
    final BindResultHandler handler;

    BindSuccessCallback(BindResultHandler paramBindResultHandler, int paramInt1, int paramInt2)
    {
        this.handler = paramBindResultHandler;
        this.points = paramInt1;
        this.experience = paramInt2;
    }

    public final void onHintFinished()
    {
        if (this.handler.activity.parent.equals("quickplay"))
        {
            // The bind reward and the daily-login reward are saved one after the other, and only
            // for the quickplay parent; the toasts below run for every parent.
            PreferenceUtils.saveCenterPoint(this.handler.activity, this.points, this.experience);
            PreferenceUtils.saveCenterPoint(this.handler.activity, this.handler.activity.points, this.handler.activity.experience);
        }

        ToastHelper.showRewardToast(this.handler.activity, "绑定手机", this.points, this.experience, 0);
        // The login toast also reports the number of collected tickets; the bind toast passes 0.
        ToastHelper.showRewardToast(this.handler.activity, "今日登陆", this.handler.activity.points, this.handler.activity.experience, this.handler.activity.presentTickets.size());

        if (this.handler.activity.presentTickets.size() > 0) {
            CouponsDialog couponsDialog;
            // In Demo mode the coupons dialog is attached to the SDK's current activity rather
            // than to this screen, which finishes right after.
            if (this.handler.activity.loginAction.equals("Demo")) {
                couponsDialog = new CouponsDialog(SdkStore.currentActivity);
            } else {
                couponsDialog = new CouponsDialog(this.handler.activity);
            }
            couponsDialog.show();
            couponsDialog.initData(this.handler.activity.presentTickets, true);
        } else if (!SdkStore.hasLoginPending) {
            // The activity page is opened only when its URL is non-empty and both the recharge and
            // activity flags are on; otherwise login continues without it.
            if ((PromoState.activityUrl == null) || (PromoState.activityUrl.equals("")) || (PromoState.activityUrl.length() == 0) || (!SdkStore.rechargeEnabled) || (!SdkStore.activityEnabled)) {
                if (SdkStore.hasLoginFlags()) {
                    Intent loginPendingIntent = new Intent(SdkStore.currentActivity, IDActivity.class);
                    loginPendingIntent.putExtra("parent", "bindingphone-ID");
                    loginPendingIntent.putExtra("type", 3);
                    SdkStore.currentActivity.startActivity(loginPendingIntent);
                } else {

                    // With no pending login flags, the login result goes straight to the game with
                    // code 200 and the stored game user info.
                    SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);

                }
            } else {
                Intent intent = new Intent(SdkStore.appContext, ActivityDetailDialog.class);
                intent.putExtra("Mode", "login_ad");
                intent.putExtra("url", PromoState.activityUrl);
                intent.putExtra("parent", "bindingphone");
                this.handler.activity.startActivity(intent);
            }
        }
        this.handler.activity.finish();
    }
}
