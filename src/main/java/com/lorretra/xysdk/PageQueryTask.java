/*
 * Queries one page of results from installFetchUrl and hands the outcome to a ResultCallback on
 * the running thread. The callback gets the raw reply on rc 0 and the server's rc and msg on any
 * other rc. It gets 404 with a network-failure text when the reply is empty or anything throws.
 */
package com.lorretra.xysdk;

import com.google.gson.Gson;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

 final class PageQueryTask implements Runnable {
  private final ResultCallback callback;
  private final int pageSize;
  private final int start;

  /**
   * The first argument is the page size sent as count, the second the start sent as position; new
   * PageQueryTask(20, 40, cb) sends count "20" and position "40".
   */
  PageQueryTask(int i, int i2, ResultCallback callback) {
    this.pageSize = i;
    this.start = i2;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      List<RequestParam> list = new ArrayList();
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("count", new StringBuilder(String.valueOf(this.pageSize)).toString()));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("password", SdkStore.prefs.getString("UserPassWordM1", "")));
      list.add(new BasicKeyValue("position", new StringBuilder(String.valueOf(this.start)).toString()));
      list.add(new BasicKeyValue("username", SdkStore.userName));
      // The JSON body repeats every signed field and adds sign, which is computed from the list
      // only.
      Map hashMap = new HashMap();
      hashMap.put("appid", SdkStore.gameParamInfo.getAppid());
      hashMap.put("channel", SdkStore.gameId);
      hashMap.put("count", new StringBuilder(String.valueOf(this.pageSize)).toString());
      hashMap.put("hostchannel", SdkStore.appId);
      hashMap.put("password", SdkStore.prefs.getString("UserPassWordM1", ""));
      hashMap.put("position", new StringBuilder(String.valueOf(this.start)).toString());
      hashMap.put("username", SdkStore.userName);
      hashMap.put("sign", SdkUtils.signParams(list, SdkStore.gameParamInfo.getAppsecret()));
      String resultJson = HttpUtils.postStringWithRetry(new URI(SdkStore.installFetchUrl), new Gson().toJson(hashMap));
      if (resultJson == null || resultJson.equals("")) {
        this.callback.onError(404, "网络连接失败");
      } else if (new JSONObject(resultJson).optInt("rc") != 0) {
        this.callback.onError(new JSONObject(resultJson).optInt("rc"), new JSONObject(resultJson).optString("msg"));
      } else {
        this.callback.onSuccess(resultJson);
      }
    } catch (Exception e) {
      e.printStackTrace();
      this.callback.onError(404, "网络连接失败");
    }
  }
}
