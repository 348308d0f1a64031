/*
 * Starts SMS verification for the bound phone. It copies SdkStore.phoneNumber into host.oldPhone
 * and sets oldCode to "3", which SmsRequestTask sends as the type, then calls verifyOldPhone.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.request.SdkStore;

//换绑时发送短信验证码的监听器
final class RebindTypeClickListener
    implements android.view.View.OnClickListener
{
    final ChangePhoneActivity host;

    RebindTypeClickListener(ChangePhoneActivity changephoneactivity)
    {
        host = changephoneactivity;
    }

    public final void onClick(View view)
    {
        host.oldPhone = SdkStore.phoneNumber;
        host.oldCode = "3";
        ChangePhoneActivity.verifyOldPhone(host);
    }
}
