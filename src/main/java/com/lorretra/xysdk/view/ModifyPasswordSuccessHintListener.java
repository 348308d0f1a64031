/*
 * Runs when the password-changed hint closes. Unless the activity's parentAction contains
 * "changepassword", it opens LoginDialog with "parent" set to "forgetpassword"; the activity then
 * finishes either way.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;

final class ModifyPasswordSuccessHintListener extends HintFinishListener
{

    final com.lorretra.xysdk.view.ModifyPasswordHandler handler;

    ModifyPasswordSuccessHintListener(ModifyPasswordHandler modifypasswordhandler)
    {
        super();
        handler = modifypasswordhandler;
    }

    @Override
    public final void onHintFinished()
    {
        // A null parentAction counts as not coming from change-password, so the login screen
        // opens.
        if(handler.activity.parentAction == null || !handler.activity.parentAction.contains("changepassword"))
        {
            android.content.Intent intent = new Intent(handler.activity, LoginDialog.class);
            intent.putExtra("parent", "forgetpassword");
            handler.activity.startActivity(intent);
        }
        handler.activity.finish();
    }
}
