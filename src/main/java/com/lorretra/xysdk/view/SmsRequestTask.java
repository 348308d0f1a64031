/*
 * Runnable that sends the SMS-code request for ChangePhoneActivity and reports the outcome to its
 * sendCodeHandler as a Message code. It builds form parameters from SdkStore and
 * host.oldPhone/oldCode, signs them, and posts them to sendSmsUrl with
 * HttpUtils.postFormWithRetry. It maps an empty reply to 404, a "success" of false to -4, and any
 * other reply to 1001 or 1002 by type.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

//发送短信的task
final class SmsRequestTask
    implements Runnable
{
    final ChangePhoneActivity host;

    SmsRequestTask(ChangePhoneActivity changephoneactivity)
    {
        host = changephoneactivity;
    }

    public final void run()
    {
        try
        {
            String s = host.oldCode;
            List<RequestParam> list = new ArrayList<>();
            list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
            list.add(new BasicKeyValue("channel", SdkStore.gameId));
            list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
            list.add(new BasicKeyValue("phonenumber", host.oldPhone));
            list.add(new BasicKeyValue("type", s));
            // The sign covers the five params already in the list, so it must be added last; any
            // param added after it would be left out of the signature.
            list.add(new BasicKeyValue("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret())));
            String s1 = HttpUtils.postFormWithRetry(new URI(SdkStore.sendSmsUrl), list);
            Message message = host.sendCodeHandler.obtainMessage();
            // A null or empty reply is treated as a network failure.
            if(s1 == null || "".equals(s1))
            {
                message.what = 404;
                host.sendCodeHandler.sendMessage(message);
                return;
            }
            // A "false" success value becomes -4; a missing "success" key or invalid JSON is
            // reported as 404.
            if("false".equals((new JSONObject(s1)).getString("success")))
            {
                message.what = -4;
                host.sendCodeHandler.sendMessage(message);
                return;
            }
            // Type "3" yields 1001 and any other type yields 1002; for example, the "3" set by
            // RebindTypeClickListener gives 1001.
            if("3".equals(s))
                message.what = 1001;
            else
                message.what = 1002;
            host.sendCodeHandler.sendMessage(message);
            return;
        }
        catch(URISyntaxException urisyntaxexception) { }
        catch(JSONException jsonexception)
        {
            Message message = host.sendCodeHandler.obtainMessage();
            message.what = 404;
            host.sendCodeHandler.sendMessage(message);
        }
    }
}
