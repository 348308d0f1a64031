/*
 * Back-click listener for the change-phone screen; any click calls reportAndFinish on its
 * ChangePhoneActivity, whatever view was clicked.
 */
package com.lorretra.xysdk.view;

import android.view.View;

//点击后离开换绑页面的监听器
final class ChangePhoneBackListener
    implements android.view.View.OnClickListener
{
    final ChangePhoneActivity host;

    ChangePhoneBackListener(ChangePhoneActivity changephoneactivity)
    {
        host = changephoneactivity;
    }

    public final void onClick(View view)
    {
        host.reportAndFinish();
    }
}
