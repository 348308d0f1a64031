/*
 * Reads the typed phone number and checks it with SdkUtils.isPhoneNumber. It then either shows a
 * timed error hint, or shows a progress dialog and starts checkAccount on the binding activity.
 */
package com.lorretra.xysdk.view;

import android.view.View;

import com.lorretra.xysdk.tools.SdkUtils;

//手机号提交按钮监听器
final class PhoneNumberSubmitListener
    implements android.view.View.OnClickListener
{
    final BindPhoneActivity host;

    PhoneNumberSubmitListener(BindPhoneActivity bindphoneactivity)
    {
        host = bindphoneactivity;
    }

    public final void onClick(View view)
    {
        // The number is stored on the activity before validation, so even a rejected value stays
        // in host.phone.
        host.phone = host.phoneInput.getText().toString();
        if(!SdkUtils.isPhoneNumber(host.phone))
        {
            host.errorDialog = new HintDialog(host, "XYSDKHintDialog");
            host.errorDialog.showDialogTimeout(3, "\u624B\u673A\u53F7\u683C\u5F0F\u8F93\u5165\u9519\u8BEF", 1500L, new PhoneNumberHintListener(this));
            return;
        } else
        {
            host.hintDialog.showDialog(1, 4, "\u6B63\u5728\u63D0\u4EA4\u4E2D");
            BindPhoneActivity.checkAccount(host);
            return;
        }
    }
}
