/*
 * Runs when a change-password error hint ends and acts on the result Message it was given.
 */
package com.lorretra.xysdk.view;

import android.os.Message;
import android.view.View;

//修改密码错误提示完成callback
final class ChangePasswordErrorListener extends HintFinishListener
{
    final ChangePasswordResultHandler host;
    private final Message message;

    ChangePasswordErrorListener(ChangePasswordResultHandler changepasswordresulthandler, Message message1)
    {
        super();
        host = changepasswordresulthandler;
        message = message1;
    }

    public final void onHintFinished()
    {
        // Only a -4 result while the old-password field is hidden resets that state and shows the
        // old-password layout, the split layout and the forget-password view, so the old password
        // can be typed.
        if(message.what == -4 && host.host.oldPasswordHidden)
        {
            ChangePassWordActivity.resetOldPasswordHidden(host.host);
            host.host.oldPasswordLayout.setVisibility(View.VISIBLE);
            host.host.splitLayout.setVisibility(View.VISIBLE);
            host.host.forgetPasswordView.setVisibility(View.VISIBLE);
        }
    }
}
