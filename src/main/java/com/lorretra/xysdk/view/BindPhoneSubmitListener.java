/*
 * Submit handler of the binding screen. It reports the click and rejects an empty verification
 * code with a timed hint. Otherwise it shows a progress dialog and either starts the account
 * check, when loginAction is "login", or submits the binding with the password.
 */
package com.lorretra.xysdk.view;

import android.text.TextUtils;
import android.view.View;

import com.lorretra.xysdk.tools.StatsReporter;

//绑定手机号登陆按钮监听器
final class BindPhoneSubmitListener
    implements android.view.View.OnClickListener
{
    final BindPhoneActivity host;

    BindPhoneSubmitListener(BindPhoneActivity bindphoneactivity)
    {
        host = bindphoneactivity;
    }

    public final void onClick(View view)
    {
        String s = "";
        BindPhoneActivity bindphoneactivity = host;
        StatsReporter.reportClick((new StringBuilder()).append(host.parent).append("-bindingphone").toString(), "11", s);
        // An empty code stops here; the hint's finish callback does nothing, so the user can
        // retype.
        if(TextUtils.isEmpty(host.codeInput.getText()))
        {
            host.errorDialog = new HintDialog(host, "XYSDKHintDialog");
            host.errorDialog.showDialogTimeout(3, "\u9A8C\u8BC1\u7801\u4E0D\u80FD\u4E3A\u7A7A", 1500L, new BindPhoneCodeHintListener(this));
        } else
        if(host.loginAction.equals("login"))
        {
            host.hintDialog.showDialog(1, 4, "\u6B63\u5728\u767B\u5F55\u4E2D");
            BindPhoneActivity.startAccountCheck(host);
        } else
        {
            host.hintDialog.showDialog(1, 4, "\u6B63\u5728\u63D0\u4EA4\u4E2D");
            BindPhoneActivity bindphoneactivity1 = host;
            String s1;
            // The password is sent only if its layout is VISIBLE (0); a hidden layout sends an
            // empty string.
            if(host.pwdLayout.getVisibility() == 0)
                s1 = host.passwordInput.getText().toString().trim();
            else
                s1 = "";
            BindPhoneActivity.submitBinding(bindphoneactivity1, s1);
            return;
        }
    }
}
