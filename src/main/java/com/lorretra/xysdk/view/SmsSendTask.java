/*
 * Asks the server to send a verification SMS to lastInput and posts the outcome to the dialog's
 * resultHandler. Unlike the other requests it has no action or clientversion field. Its reply
 * carries success and errorcode strings rather than rc.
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

final class SmsSendTask implements Runnable {
  final PhoneRegisterDialog dialog;

  SmsSendTask(PhoneRegisterDialog paramPhoneRegisterDialog) {
    this.dialog = paramPhoneRegisterDialog;
  }
  
  @Override
  public final void run() {
    try {
      List<RequestParam> list = new ArrayList();
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("phonenumber", this.dialog.lastInput));
      // type is among the signed fields, since sign is computed after it.
      list.add(new BasicKeyValue("type", "1"));
      list.add(new BasicKeyValue("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret())));
      // A malformed sendSmsUrl throws here, and the task ends without posting any message.
      URI uRI = new URI(SdkStore.sendSmsUrl);
      String str = HttpUtils.postFormWithRetry(uRI, list);
      Message message = this.dialog.resultHandler.obtainMessage();
      // A null or empty body gives 404.
      if (str == null || str.equals("")) {
        message.what = 404;
        this.dialog.resultHandler.sendMessage(message);
      } else {
        JSONObject jSONObject = new JSONObject(str);
        // getString throws on a missing key, which lands in the JSONException branch as -100.
        if (jSONObject.getString("success").equals("false")) {
          // Only this error code gives -7, which the handler shows as a rate-limit message; any
          // other failure gives -100.
          if (jSONObject.getString("errorcode").equals("isv.BUSINESS_LIMIT_CONTROL")) {
            message.what = -7;
          } else {
            message.what = -100;
          } 
          this.dialog.resultHandler.sendMessage(message);
        } else {
          // Any success value other than "false" counts as sent.
          message.what = 153;
          this.dialog.resultHandler.sendMessage(message);
        } 
      } 
    } catch (URISyntaxException uRISyntaxException) {
    
    } catch (JSONException jSONException) {
      this.dialog.resultHandler.sendEmptyMessage(-100);
    }
  }
}
