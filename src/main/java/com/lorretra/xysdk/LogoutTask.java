/*
 * Performs the same signed logout request as LogoutCallbackTask, without a callback: whatever the
 * server replies, it sends message 3 with token as obj to XYSDK.uiHandler, and on an exception it
 * prints it and sends 404.
 */
package com.lorretra.xysdk;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

 final class LogoutTask implements Runnable {
  private final String sign;
  private final String token;

  LogoutTask(String str, String str2) {
    this.sign = str;
    this.token = str2;
  }

  @Override
  public final void run() {
    Message message = XYSDK.uiHandler.obtainMessage();
    try {
      List<RequestParam> list = new ArrayList<RequestParam>();
      list.add(new BasicKeyValue("action", "logout"));
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("username", this.sign));
      // sign covers action through username only; property and clientversion are added after it.
      list.add(new BasicKeyValue("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret())));
      list.add(new BasicKeyValue("property", SdkStore.appKey));
      list.add(new BasicKeyValue("clientversion", "510"));
      HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), list);
      // token becomes msg.obj, which the handler's code-3 branch calls toString on, so it must not
      // be null there.
      message.obj = this.token;
      message.what = 3;
      XYSDK.uiHandler.sendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
      message.what = 404;
      XYSDK.uiHandler.sendMessage(message);
    }
  }
}
