/*
 * Handles the result message of a phone-binding request for ChangePhoneActivity. A what of 0
 * carries a JSON string: the handler reads reward counts, shows a timed success hint whose end
 * BindPhoneSuccessListener handles, shows a reward toast, stores host.oldPhone as the account's
 * phone number and broadcasts a Refresh intent. Any other code maps to a text shown in a timed
 * hint with BindPhoneFailHintListener.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.PromoState;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.view.common.ToastHelper;

//绑定手机号结果handler
final class BindPhoneResultHandler extends Handler
{
    final ChangePhoneActivity host;

    BindPhoneResultHandler(ChangePhoneActivity changephoneactivity)
    {
        super();
        host = changephoneactivity;
    }

    public final void handleMessage(Message message)
    {
        // The progress dialog is closed first, for both success and failure.
        host.hintDialog.dismiss();
        if(message.what == 0)
        {
            String s;
            int i;
            int j;
            int k;
            Intent intent;
            try
            {
                s = (String)message.obj;
                JSONObject jsonobject = new JSONObject(s);
                // optInt gives 0 for a missing key, so a reply without reward fields still
                // succeeds; only unparsable JSON ends in the catch, which returns with no hint
                // shown.
                i = jsonobject.optInt("bindphonepoints");
                j = jsonobject.optInt("bindphoneexperience");
                k = jsonobject.optInt("presentticketcount");
            }
            catch(JSONException jsonexception)
            {
                return;
            }
            host.secondDialog = new HintDialog(host, "XYSDKHintDialog");
            host.secondDialog.showDialogTimeout(2, "\u7ED1\u5B9A\u6210\u529F", 1500L, new BindPhoneSuccessListener(this));
            PromoState.needTasksRefresh = true;
            ToastHelper.showRewardToast(host, "\u7ED1\u5B9A\u624B\u673A", i, j, k);
            // Any present tickets reset signCount to -1: k = 2 sets it, while k = 0 leaves it
            // unchanged.
            if(k > 0)
                PromoState.signCount = -1;
            SdkStore.prefsEditor.putString("phoneNumber", host.oldPhone);
            SdkStore.phoneNumber = host.oldPhone;
            // commit writes the stored phone synchronously, before the Refresh broadcast goes out.
            SdkStore.prefsEditor.commit();
            intent = new Intent();
            intent.setAction("Refresh");
            host.sendBroadcast(intent);

            return;
        }
        // Codes outside the listed cases keep this empty string, so the hint shows no text.
        String s1 = "";
        switch(message.what)
        {
        default:
            break;

        case -4: 
            s1 = "\u7ED1\u5B9A\u5931\u8D25";
            break;

        case -8: 
            s1 = "\u77ED\u4FE1\u9A8C\u8BC1\u9519\u8BEF";
            break;

        case 404: 
            s1 = "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25";
            break;

        case -100: 
            s1 = "\u672A\u77E5\u9519\u8BEF";
            break;

        case -11: 
            s1 = "\u6B64\u53F7\u7801\u5DF2\u7ED1\u5B9A\u5176\u4ED6\u8D26\u53F7";
            break;
        }
        host.firstDialog = new HintDialog(host, "XYSDKHintDialog");
        host.firstDialog.showDialogTimeout(3, s1, 1500L, new BindPhoneFailHintListener(this));
    }
}
