/*
 * Validates the change-password form on click and, if it passes, shows a progress dialog and calls
 * submitPasswordChange. The checks run in order and stop at the first failure with a timed hint:
 * required fields, then matching new passwords, then the allowed password pattern.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

import java.util.regex.Pattern;

//修改密码提交按钮监听器
final class ChangePasswordSubmitListener
    implements android.view.View.OnClickListener
{
    final ChangePassWordActivity host;

    ChangePasswordSubmitListener(ChangePassWordActivity changepasswordactivity)
    {
        host = changepasswordactivity;
    }

    public final void onClick(View view)
    {
        ChangePassWordActivity changepasswordactivity = host;
        StatsReporter.reportClick((new StringBuilder()).append(host.parent).append("-changepassword").toString(), "20", "");
        // The old password is required only when its field is shown; with oldPasswordHidden, the
        // next check covers just the new and confirm fields.
        if((TextUtils.isEmpty(host.oldPasswordInput.getText()) || TextUtils.isEmpty(host.newPasswordInput.getText()) || TextUtils.isEmpty(host.confirmPasswordInput.getText())) && !host.oldPasswordHidden)
        {
            ChangePassWordActivity.showTimedHint(host, "\u8BF7\u586B\u5199\u5B8C\u6574");
        } else
        if((TextUtils.isEmpty(host.newPasswordInput.getText()) || TextUtils.isEmpty(host.confirmPasswordInput.getText())) && host.oldPasswordHidden)
        {
            ChangePassWordActivity.showTimedHint(host, "\u8BF7\u586B\u5199\u5B8C\u6574");
        } else
        if(!host.newPasswordInput.getText().toString().equals(host.confirmPasswordInput.getText().toString()))
        {
            ChangePassWordActivity.showTimedHint(host, "\u65B0\u5BC6\u7801\u4E24\u6B21\u8F93\u5165\u4E0D\u4E00\u81F4");
        } else
        {
            // Allows 6 to 18 characters from letters, digits, underscore, slash and dot: "abc_12"
            // passes, while "abc12" (5 characters) and "abc 123" (a space) fail.
            boolean flag = Pattern.compile("^[a-zA-Z0-9_/.]{6,18}$").matcher(host.newPasswordInput.getText().toString()).matches();
            int i = 0;
            if(!flag)
                i = 1;
            if(i != 0)
            {
                ChangePassWordActivity.showTimedHint(host, "\u5BC6\u7801\u5FC5\u987B\u75316~18\u4F4D\u5B57\u6BCD\u3001\u6570\u5B57\u7EC4\u6210");
                return;
            } else
            {
                host.hintDialog.showDialog(1, 4, "\u6B63\u5728\u63D0\u4EA4\u4E2D");
                ChangePassWordActivity.submitPasswordChange(host);
                return;
            }
        }
    }
}
