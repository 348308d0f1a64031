/*
 * After a hint ends, either starts the bind-account request with the activity's verifyHandler or
 * shows the login rewards, depending on two SdkStore flags.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;

//提示完成callback
final class BindPhoneHintFinishedListener extends HintFinishListener
{
    final BindResultHandler host;

    BindPhoneHintFinishedListener(BindResultHandler resultHandler1)
    {
        super();
        host = resultHandler1;
    }

    public final void onHintFinished()
    {
        // Both flags must be true to start the request; if either is false, the rewards path runs
        // instead.
        if(SdkStore.rechargeEnabled && SdkStore.activityEnabled)
        {
            RequestLauncher.startBindAccount(host.activity.verifyHandler);
            return;
        } else
        {
            BindPhoneActivity.showLoginRewards(host.activity);
            return;
        }
    }
}
