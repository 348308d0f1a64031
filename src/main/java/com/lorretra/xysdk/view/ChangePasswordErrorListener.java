package com.lorretra.xysdk.view;

import android.os.Message;

//修改密码错误提示完成callback
final class ChangePasswordErrorListener extends HintFinishListener
{
    final ChangePasswordResultHandler host;
    /**
     * The message is kept so its result code can be checked after the hint ends.
     */
    private final Message message;

    ChangePasswordErrorListener(ChangePasswordResultHandler changepasswordresulthandler, Message message1)
    {
        super();
        host = changepasswordresulthandler;
        message = message1;
    }

    public final void onHintFinished()
    {
        // After a wrong old password with the field hidden, the old password, split line and
        // forgot link are shown again.
        if(message.what == -4 && host.host.oldPasswordHidden)
        {
            ChangePassWordActivity.resetOldPasswordHidden(host.host);
            host.host.oldPasswordLayout.setVisibility(0);
            host.host.splitLayout.setVisibility(0);
            host.host.forgetPasswordView.setVisibility(0);
        }
    }
}
