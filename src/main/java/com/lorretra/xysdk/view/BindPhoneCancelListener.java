/*
 * Second click listener for the binding screen; like the back listener, it ignores the clicked
 * view and just calls leaveBinding on its activity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

//点击后离开绑定页面的监听器
final class BindPhoneCancelListener
    implements android.view.View.OnClickListener
{
    final BindPhoneActivity host;

    BindPhoneCancelListener(BindPhoneActivity bindphoneactivity)
    {
        host = bindphoneactivity;
    }

    public final void onClick(View view)
    {
        host.leaveBinding();
    }
}
