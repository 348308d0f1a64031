/*
 * Runs when the binding success hint ends. Unless a login is pending, it opens the activity page
 * or an IDActivity, or it reports the login result. In every case it then finishes the
 * change-phone screen through reportAndFinish.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;

//绑定手机号成功提示callback
final class BindPhoneSuccessListener extends HintFinishListener
{
    final BindPhoneResultHandler host;

    BindPhoneSuccessListener(BindPhoneResultHandler bindphoneresulthandler)
    {
        super();
        host = bindphoneresulthandler;
    }

    public final void onHintFinished()
    {
        if(!SdkStore.hasLoginPending)
        {
            // The activity page needs a non-empty activityUrl plus both the recharge and activity
            // flags; otherwise the ID screen opens if hasLoginFlags is true, and if not, login
            // code 200 is reported.
            if(PromoState.activityUrl != null && !PromoState.activityUrl.equals("") && PromoState.activityUrl.length() != 0 && SdkStore.rechargeEnabled && SdkStore.activityEnabled)
            {
                Intent intent = new Intent(SdkStore.appContext, ActivityDetailDialog.class);
                intent.putExtra("Mode", "login_ad");
                intent.putExtra("url", PromoState.activityUrl);
                intent.putExtra("parent", "rebindingphone");
                host.host.startActivity(intent);
            } else
            if(SdkStore.hasLoginFlags())
            {
                Intent intent1 = new Intent(SdkStore.currentActivity, IDActivity.class);
                intent1.putExtra("parent", "rebindingphone-ID");
                intent1.putExtra("type", 3);
                SdkStore.currentActivity.startActivity(intent1);
            } else
            {
                SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
            }
        }
        // Runs after whichever branch was taken, and also when a login is pending.
        host.host.reportAndFinish();
    }
}
