/*
 * Click listener for the change-password screen that ignores the clicked view and calls
 * leaveScreen on its ChangePassWordActivity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

//点击后离开修改密码页面的监听器
final class ChangePasswordBackListener
    implements android.view.View.OnClickListener
{
    final ChangePassWordActivity host;

    ChangePasswordBackListener(ChangePassWordActivity changepasswordactivity)
    {
        host = changepasswordactivity;
    }

    public final void onClick(View view)
    {
        host.leaveScreen();
    }
}
