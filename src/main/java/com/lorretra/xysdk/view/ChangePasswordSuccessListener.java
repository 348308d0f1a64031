/*
 * Ends the change-password flow: once the success hint finishes, it calls leaveScreen on the
 * activity that owns the result handler.
 */
package com.lorretra.xysdk.view;

//修改密码成功提示完成callback
final class ChangePasswordSuccessListener extends HintFinishListener
{
    final ChangePasswordResultHandler host;

    ChangePasswordSuccessListener(ChangePasswordResultHandler changepasswordresulthandler)
    {
        super();
        host = changepasswordresulthandler;
    }

    public final void onHintFinished()
    {
        host.host.leaveScreen();
    }
}
