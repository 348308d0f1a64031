/*
 * Fetches the app configuration on a worker thread and reports the outcome to XYSDK.uiHandler as a
 * message code: 1 for rc 0, 2 for any other rc, and 5 for an empty or non-JSON reply. Before
 * sending 1 it copies the returned settings into SdkStore fields, so the handler sees them when it
 * runs.
 */
package com.lorretra.xysdk;

import android.os.Message;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.SdkUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

 final class ConfigFetchTask implements Runnable {
  @Override // java.lang.Runnable
  public final void run() {
    Message msg;
    try {
      List<RequestParam> basicNameValuePairs = new ArrayList<RequestParam>();
      basicNameValuePairs.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      basicNameValuePairs.add(new BasicKeyValue("channel", SdkStore.gameId));
      basicNameValuePairs.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      basicNameValuePairs.add(new BasicKeyValue("version", SdkStore.gameKey));
      // The sign is the md5 of appid, gameId, appId, gameKey and appsecret concatenated in that
      // order with no separators; clientversion is added after it and is not covered.
      basicNameValuePairs.add(new BasicKeyValue("sign", SdkUtils.md5(String.valueOf(SdkStore.gameParamInfo.getAppid()) + SdkStore.gameId + SdkStore.appId + SdkStore.gameKey + SdkStore.gameParamInfo.getAppsecret())));
      basicNameValuePairs.add(new BasicKeyValue("clientversion", "510"));
      String response = HttpUtils.postFormWithRetry(new URI(SdkStore.appAuthUrl), basicNameValuePairs);
      msg = XYSDK.uiHandler.obtainMessage();
      if (response != null && !response.equals("")) {
        JSONObject resultJson = new JSONObject(response);
        if (resultJson.getInt("rc") == 0) {
          SdkStore.appName = resultJson.optString("name");
          // A clear bit 5 of ft enables qqLoginEnabled and a clear bit 6 enables wxLoginEnabled; a
          // missing ft defaults to 1, enabling both, while ft 32 gives (32>>5)&1 = 1, disabling
          // the first only.
          SdkStore.qqLoginEnabled = ((resultJson.optInt("ft", 1) >> 5) & 1) == 0;
          SdkStore.wxLoginEnabled = ((resultJson.optInt("ft", 1) >> 6) & 1) == 0;
          SdkStore.qqOpenConfig = resultJson.optJSONObject("qqopen");
          SdkStore.wxOpenConfig = resultJson.optJSONObject("wxopen");
          SdkStore.heartbeatMode = resultJson.optInt("durationctrl");
          String lastLoginCredential = resultJson.optString("path");
          // appKey becomes "1" when a file exists at the returned path, otherwise the device flag;
          // the login and logout tasks later send it as property.
          if (new File(lastLoginCredential).exists()) {
            SdkStore.appKey = "1";
          } else {
            SdkStore.appKey = SdkUtils.getDeviceFlag();
          }
          msg.what = 1;
          XYSDK.uiHandler.sendMessage(msg);
        } else {
          msg.what = 2;
          XYSDK.uiHandler.sendMessage(msg);
        }
      } else {
        msg.what = 5;
        XYSDK.uiHandler.sendMessage(msg);
      }
    } catch (URISyntaxException e) {
      e.printStackTrace();
    } catch (JSONException e2) {
      e2.printStackTrace();
      Message errMsg = XYSDK.uiHandler.obtainMessage();
      errMsg.what = 5;
      XYSDK.uiHandler.sendMessage(errMsg);
    }
  }
}
