/*
 * Signs in on a worker thread by posting a signed form to accountUrl. An empty reply, rc other
 * than 0 or any exception calls XYSDK.onLoginFailed. On rc 0 it passes the reply to
 * onLoginSucceeded, saves the account, then queues the code-200 notification on the given
 * Activity's UI thread.
 */
package com.lorretra.xysdk;

import android.app.Activity;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

 final class LoginTask implements Runnable {
  private final String activity;
  private final String token;
  private final Activity userName;

  /**
   * str is stored as activity and sent as password, str2 as token and sent as the account, and
   * activity2 as userName, the Activity used for runOnUiThread.
   */
  LoginTask(String str, String str2, Activity activity2) {
    this.activity = str;
    this.token = str2;
    this.userName = activity2;
  }

  @Override
  public final void run() {
    List<RequestParam> list;
    try {
      list = new ArrayList<RequestParam>();
      list.add(new BasicKeyValue("action", "login"));
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("password", this.activity));
      // A value accepted by isPhoneNumber goes as phonenumber, otherwise as username; only one of
      // the two is sent.
      if (!SdkUtils.isPhoneNumber(this.token)) {
        list.add(new BasicKeyValue("username", this.token));
      } else {
        list.add(new BasicKeyValue("phonenumber", this.token));
      }
      // sign covers only the fields added above; property and clientversion come after it.
      list.add(new BasicKeyValue("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret())));
      list.add(new BasicKeyValue("property", SdkStore.appKey));
      list.add(new BasicKeyValue("clientversion", "510"));
      String resultJson = HttpUtils.postFormWithRetry(new URI(SdkStore.accountUrl), list);
      if (resultJson == null || resultJson.equals("")) {
        XYSDK.onLoginFailed();
        return;
      }
      JSONObject jsonResult = new JSONObject(resultJson);
      if (jsonResult.getInt("rc") != 0) {
        XYSDK.onLoginFailed();
        return;
      }
      XYSDK.onLoginSucceeded(jsonResult);
      SdkStore.rememberAccount(this.token, this.activity);
      this.userName.runOnUiThread(new LoginSuccessTask(this));
    } catch (Exception e2) {
      XYSDK.onLoginFailed();
    }
  }
}
