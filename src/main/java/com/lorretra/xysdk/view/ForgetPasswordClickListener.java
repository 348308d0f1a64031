/*
 * Handles the forget-password click on the change-password screen. With a saved phone number it
 * opens ForgetPassWordActivity; otherwise it shows a short toast and opens BindPhoneActivity with
 * action "Account". Either way it passes the parent path plus "-changepassword" and then leaves
 * the current screen.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.request.SdkStore;

//忘记密码绑定手机号监听器
final class ForgetPasswordClickListener
    implements android.view.View.OnClickListener
{
    final ChangePassWordActivity host;

    ForgetPasswordClickListener(ChangePassWordActivity changepasswordactivity)
    {
        host = changepasswordactivity;
    }

    public final void onClick(View view)
    {
        // A null or empty phoneNumber sends the user to phone binding first.
        if(SdkStore.phoneNumber != null && !SdkStore.phoneNumber.equals(""))
        {
            Intent intent = new Intent(host, ForgetPassWordActivity.class);
            intent.putExtra("parent", (new StringBuilder()).append(host.parent).append("-changepassword").toString());
            host.startActivity(intent);
            host.leaveScreen();
            return;
        } else
        {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(host, "\u8BF7\u5148\u7ED1\u5B9A\u65F6\u624B\u673A\u53F7\u54DF~", 0).show();
            Intent intent1 = new Intent(host, BindPhoneActivity.class);
            intent1.putExtra("action", "Account");
            intent1.putExtra("parent", (new StringBuilder()).append(host.parent).append("-changepassword").toString());
            host.startActivity(intent1);
            host.leaveScreen();
            return;
        }
    }
}
