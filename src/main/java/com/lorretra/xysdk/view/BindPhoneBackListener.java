/*
 * Click listener that holds its BindPhoneActivity and, on any click, asks it to leave the binding
 * screen through leaveBinding.
 */
package com.lorretra.xysdk.view;

import android.view.View;

//点击后离开绑定页面的监听器
final class BindPhoneBackListener
    implements android.view.View.OnClickListener
{
    final BindPhoneActivity host;

    BindPhoneBackListener(BindPhoneActivity bindphoneactivity)
    {
        host = bindphoneactivity;
    }

    public final void onClick(View view)
    {
        host.leaveBinding();
    }
}
