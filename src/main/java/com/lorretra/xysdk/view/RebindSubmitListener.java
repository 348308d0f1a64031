/*
 * Validates the three change-phone inputs in order: old-phone code, new phone, then new-phone
 * code. It submits through submitPhoneChange only when all three pass. Each failure shows a short
 * toast and a timed hint with its own no-op finish listener, then returns.
 */
package com.lorretra.xysdk.view;

import android.view.View;
import android.widget.Toast;

import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.tools.StatsReporter;

//换绑提交按钮监听器
final class RebindSubmitListener
    implements android.view.View.OnClickListener
{
    final ChangePhoneActivity host;

    RebindSubmitListener(ChangePhoneActivity changephoneactivity)
    {
        host = changephoneactivity;
    }

    public final void onClick(View view)
    {
        ChangePhoneActivity changephoneactivity = host;
        StatsReporter.reportClick((new StringBuilder()).append(host.parentId).append("-rebindingphone").toString(), "12", "");
        String s = host.oldCodeInput.getText().toString().trim();
        // Codes must be exactly 6 characters after trimming: "123456" passes, while "12345" fails.
        if(!s.equals("") && s.length() == 6)
        {
            String s1 = host.newPhoneInput.getText().toString().trim();
            // The new number must be 11 characters after trimming and must also pass
            // isPhoneNumber.
            if(!s1.equals("") && s1.length() == 11 && SdkUtils.isPhoneNumber(s1))
            {
                String s2 = host.newCodeInput.getText().toString().trim();
                if(!s2.equals("") && s2.length() == 6)
                {
                    host.hintDialog.showDialog(1, 4, "\u6B63\u5728\u63D0\u4EA4\u4E2D");
                    ChangePhoneActivity.submitPhoneChange(host);
                    return;
                }
                // The toast and the hint carry the same text; toast duration 0 is LENGTH_SHORT.
                Toast.makeText(host, "\u8BF7\u786E\u8BA4\u65B0\u624B\u673A\u9A8C\u8BC1\u7801", 0).show();
                host.firstDialog = new HintDialog(host, "XYSDKHintDialog");
                host.firstDialog.showDialogTimeout(3, "\u8BF7\u786E\u8BA4\u65B0\u624B\u673A\u9A8C\u8BC1\u7801", 1500L, new NewCodeHintListener(this));
                return;
            }
            Toast.makeText(host, "\u8BF7\u786E\u8BA4\u65B0\u624B\u673A\u53F7", 0).show();
            host.firstDialog = new HintDialog(host, "XYSDKHintDialog");
            host.firstDialog.showDialogTimeout(3, "\u8BF7\u786E\u8BA4\u65B0\u624B\u673A\u53F7", 1500L, new NewPhoneHintListener(this));
            return;
        }
        Toast.makeText(host, "\u8BF7\u786E\u8BA4\u539F\u624B\u673A\u9A8C\u8BC1\u7801", 0).show();
        host.firstDialog = new HintDialog(host, "XYSDKHintDialog");
        host.firstDialog.showDialogTimeout(3, "\u8BF7\u786E\u8BA4\u539F\u624B\u673A\u9A8C\u8BC1\u7801", 1500L, new OriginalCodeHintListener(this));
    }
}
