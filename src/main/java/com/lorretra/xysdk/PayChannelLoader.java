/*
 * Loads the payment channels offered to this app into PayOptions.channels. It falls back to
 * PayOptions.initChannels when the reply is empty, is an empty array, or anything throws. Each
 * entry is matched by name against five known channel names, each tied to a drawable. Recognised
 * entries keep the reply's order and their device value, and unknown ones are dropped.
 */
package com.lorretra.xysdk;

import com.lorretra.xysdk.bean.TaskStatus;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.BasicKeyValue;
import com.lorretra.xysdk.tools.HttpUtils;
import com.lorretra.xysdk.tools.RequestParam;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.tools.SdkUtils;
import com.lorretra.xysdk.view.common.PayOptions;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

 final class PayChannelLoader implements Runnable {
  @Override
  public final void run() {
    try {
      List<RequestParam> list = new ArrayList<RequestParam>();
      list.add(new BasicKeyValue("appid", SdkStore.gameParamInfo.getAppid()));
      list.add(new BasicKeyValue("channel", SdkStore.gameId));
      list.add(new BasicKeyValue("hostchannel", SdkStore.appId));
      list.add(new BasicKeyValue("version", SdkStore.gameKey));
      list.add(new BasicKeyValue("sign", SdkUtils.md5(String.valueOf(SdkStore.gameParamInfo.getAppid()) + SdkStore.gameId + SdkStore.appId + SdkStore.gameKey + SdkStore.gameParamInfo.getAppsecret())));
      list.add(new BasicKeyValue("clientversion", "510"));
      String resultJson = HttpUtils.postFormWithRetry(new URI(SdkStore.payChannelUrl), list);
      if (resultJson == null || "".equals(resultJson)) {
        PayOptions.initChannels();
        return;
      }
      // The reply must be a JSON array of objects; any other shape throws and takes the fallback.
      JSONArray jsonArray = new JSONArray(resultJson);
      if (jsonArray.length() == 0) {
        PayOptions.initChannels();
        return;
      }
      List<TaskStatus> taskStatusArr = new ArrayList<TaskStatus>();
      int i = 0;
      for (int i2 = 0; i2 < jsonArray.length(); i2++) {
        // Each entry needs name and device; getString or getInt throws when either is missing, and
        // the whole load falls back, since channels is assigned only after the loop.
        JSONObject jSONObject = (JSONObject) jsonArray.get(i2);
        String str = jSONObject.getString("name");
        int i3 = jSONObject.getInt("device");
        TaskStatus status = null;
        if ("支付宝".equals(str)) {
          // Drawables are looked up through SdkStore.currentActivity, so a null current activity
          // also ends in the fallback.
          status = new TaskStatus(ResourceUtil.getResourceId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_alipay"), str, i3);
        } else if ("支付宝扫码支付".equals(str)) {
          status = new TaskStatus(ResourceUtil.getResourceId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_pay_icon"), str, i3);
        } else if ("银联手机支付".equals(str)) {
          status = new TaskStatus(ResourceUtil.getResourceId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_unionpay"), str, i3);
        } else if ("微信支付".equals(str)) {
          status = new TaskStatus(ResourceUtil.getResourceId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_wechatpay"), str, i3);
        } else if ("微信扫码支付".equals(str)) {
          status = new TaskStatus(ResourceUtil.getResourceId(SdkStore.currentActivity.getApplicationContext(), "drawable", "xysdk_wechat_qr"), str, i3);
        }
        if (status != null) {
          taskStatusArr.add(status);
          i++;
        }
      }
      // i counts recognised entries, so the array is sized exactly: a known name, an unknown name
      // and another known name give i = 2 and two channels in reply order. If no name is
      // recognised, the array is empty rather than the fallback.
      PayOptions.channels = new TaskStatus[i];
      for (int i4 = 0; i4 < taskStatusArr.size(); i4++) {
        if (taskStatusArr.get(i4) != null) {
          PayOptions.channels[i4] = taskStatusArr.get(i4);
        }
      }
    } catch (Exception e) {
      PayOptions.initChannels();
      e.printStackTrace();
    }
  }
}
