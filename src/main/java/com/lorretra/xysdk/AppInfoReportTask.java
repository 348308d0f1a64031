/*
 * Reports an app name and package name to the service in one fire-and-forget POST. It builds a
 * signing list and a JSON body from the same account and channel values in SdkStore, signs the
 * list with the app secret, and posts the JSON to installPushUrl. The reply is never read and any
 * exception is only printed, so the caller gets no result.
 */
package com.lorretra.xysdk;

import com.google.gson.Gson;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

 final class AppInfoReportTask implements Runnable {
  private final String appName;
  private final String packageName;

  AppInfoReportTask(String appName, String packageName) {
    this.appName = appName;
    this.packageName = packageName;
  }

  @Override
  public final void run() {
    try {
      List<RequestParam> list = new ArrayList<RequestParam>();
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("appname", this.appName));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("clienttype", "mobile"));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("packagename", this.packageName));
      // The saved password is read from prefs, with an empty string when none was stored.
      list.add(new BasicKeyValue("password", SdkStore.prefs.getString("UserPassWordM1", "")));
      list.add(new BasicKeyValue("username", SdkStore.userName));
      // The body carries the list's values plus clientversion and sign; sign is computed from the
      // list alone, so clientversion is not part of it.
      Map hashMap = new HashMap();
      hashMap.put("appid", SdkStore.gameParamInfo.getAppid());
      hashMap.put("appname", this.appName);
      hashMap.put("channel", SdkStore.gameId);
      hashMap.put("clienttype", "mobile");
      hashMap.put("clientversion", "510");
      hashMap.put("hostchannel", SdkStore.appId);
      hashMap.put("packagename", this.packageName);
      hashMap.put("password", SdkStore.prefs.getString("UserPassWordM1", ""));
      hashMap.put("username", SdkStore.userName);
      hashMap.put("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret()));
      HttpUtils.postString(SdkStore.installPushUrl, new Gson().toJson(hashMap));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
