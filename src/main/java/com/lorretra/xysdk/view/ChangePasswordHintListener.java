/*
 * HintFinishListener for ChangePassWordActivity whose onHintFinished does nothing, so the screen
 * is left as it is.
 */
package com.lorretra.xysdk.view;

//修改密码空提示callback
final class ChangePasswordHintListener extends HintFinishListener
{
    final ChangePassWordActivity host;

    ChangePasswordHintListener(ChangePassWordActivity changepasswordactivity)
    {
        super();
        host = changepasswordactivity;
    }

    public final void onHintFinished()
    {
    }
}
