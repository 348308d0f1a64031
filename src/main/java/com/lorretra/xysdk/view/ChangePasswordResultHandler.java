/*
 * Handles the change-password result for ChangePassWordActivity. It closes the progress dialog
 * first. On code 0 it stores the account with the MD5 of the new password and shows a timed
 * success hint that leaves the screen. On failure it shows a timed error hint whose listener
 * receives the same Message.
 */
package com.lorretra.xysdk.view;

import android.os.Handler;
import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkUtils;

//修改密码结果handler
final class ChangePasswordResultHandler extends Handler
{
    final ChangePassWordActivity host;

    ChangePasswordResultHandler(ChangePassWordActivity changepasswordactivity)
    {
        super();
        host = changepasswordactivity;
    }

    public final void handleMessage(Message message)
    {
        host.hintDialog.dismiss();
        if(message.what == 0)
        {
            HintDialog hintdialog = new HintDialog(host, "XYSDKHintDialog");
            // The hash is taken from the new-password field, so that field must still hold the
            // submitted text when this runs.
            SdkStore.rememberAccount(SdkStore.userName, SdkUtils.md5(host.newPasswordInput.getText().toString()));
            // With the old password hidden, the saved entry under the user name is cleared to an
            // empty string.
            if(host.oldPasswordHidden)
            {
                SdkStore.prefsEditor.putString(SdkStore.userName, "");
                SdkStore.prefsEditor.apply();
            }
            hintdialog.showDialogTimeout(2, "\u5BC6\u7801\u4FEE\u6539\u6210\u529F", 1500L, new ChangePasswordSuccessListener(this));
            return;
        }
        String s = "";
        switch(message.what)
        {
        default:
            break;

        case -4: 
            s = "\u539F\u5BC6\u7801\u8F93\u5165\u9519\u8BEF";
            // The same entry is cleared on a -4 result, here with commit instead of apply.
            if(host.oldPasswordHidden)
            {
                SdkStore.prefsEditor.putString(SdkStore.userName, "");
                SdkStore.prefsEditor.commit();
            }
            break;

        case 404: 
            s = "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25";
            break;

        case -100: 
            s = "\u672A\u77E5\u9519\u8BEF";
            break;
        }
        host.errorDialog = new HintDialog(host, "XYSDKHintDialog");
        host.errorDialog.showDialogTimeout(3, s, 1500L, new ChangePasswordErrorListener(this, message));
    }
}
