/*
 * Runs off the UI thread to ask the account server whether a phone number may register, then posts
 * one result code to the dialog's resultHandler. The request fields are signed with the app secret
 * before the client version is appended. The codes it sends (0, -4, 98, -100 and 404) are the ones
 * SmsSendHandler branches on.
 */
package com.lorretra.xysdk.view;

import android.os.Message;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

final class CheckAccountTask implements Runnable {
  final AccountCheckClickListener listener;

  CheckAccountTask(AccountCheckClickListener paramAccountCheckClickListener) {
    this.listener = paramAccountCheckClickListener;
  }
  
  @Override
  public final void run() {
    // The message is obtained before the try so the catch can still post 404.
    Message message = this.listener.dialog.resultHandler.obtainMessage();
    try {
      List<RequestParam> list = new ArrayList();
      list.add(new BasicKeyValue("action", "check_account"));
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("phonenumber", this.listener.dialog.lastInput));
      // signParams sees only the fields added so far; clientversion, added next, is outside the
      // signature.
      list.add(new BasicKeyValue("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret())));
      list.add(new BasicKeyValue("clientversion", String.valueOf(510)));
      URI uRI = new URI(SdkStore.accountUrl);
      String str = HttpUtils.postFormWithRetry(uRI, list);
      // A null or empty body counts as a network failure.
      if (str == null || str.equals("")) {
        message.what = 404;
        this.listener.dialog.resultHandler.sendMessage(message);
      } else {
        // getInt throws when rc is missing or not a number, and the catch turns that into 404.
        int i = (new JSONObject(str)).getInt("rc");
        // rc -2 maps to -4, rc -16 to 98, any other nonzero rc to -100, and 0 passes through as 0.
        if (i == -2) {
          message.what = -4;
          this.listener.dialog.resultHandler.sendMessage(message);
        } else if (i == -16) {
          message.what = 98;
          this.listener.dialog.resultHandler.sendMessage(message);
        } else if (i != 0) {
          message.what = -100;
          this.listener.dialog.resultHandler.sendMessage(message);
        } else {
          message.what = 0;
          this.listener.dialog.resultHandler.sendMessage(message);
        } 
      } 
    } catch (Exception exception) {
      message.what = 404;
      this.listener.dialog.resultHandler.sendMessage(message);
    } 
  }
}
