/*
 * Runs on the UI thread and turns the codes posted by the init and logout tasks into listener
 * callbacks and state changes, dismissing hintDialog first for every code, even ones it otherwise
 * ignores, such as 404.
 */
package com.lorretra.xysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.StatsReporter;

 final class InitHandler extends Handler {
  @Override // android.os.Handler
  public final void handleMessage(Message msg) {
    if (XYSDK.hintDialog != null) {
      XYSDK.hintDialog.dismiss();
    }
    switch (msg.what) {
      case 1:
        SdkStore.heartbeatEnabled = true;
        // A null initListener throws here before startInitTask, so the init task is skipped, but
        // the login stat below is still reported.
        try {
          SdkStore.initListener.onSDKInitFinished(200, "SDK初始化成功");
          RequestLauncher.startInitTask();
        } catch (NullPointerException e) {
          Log.d("XYSDK_DEBUG", "XYSDK_DEBUG: NullPointerException");
        }
        Activity activity = SdkStore.currentActivity;
        StatsReporter.reportLogin("1");
        return;
      case 2:
        SdkStore.initListener.onSDKInitFinished(201, "SDK初始化失败，请检查appid和appsecret是否正确");
        return;
      case 3:
        // Code 3 follows a logout: it clears the third-party login state and the saved username,
        // then passes msg.obj, which must be non-null, to notifyLogout.
        SdkStore.thirdPartyToken = "";
        SdkStore.userIdentifier = "";
        SdkStore.currentLoginType = "account";
        SdkStore.lastAutoLoginFlag = "0";
        SdkStore.putPreference("last_login_username", "");
        SdkStore.notifyLogout(msg.obj.toString());
        Activity activity2 = SdkStore.currentActivity;
        StatsReporter.reportLogin("5");
        return;
      case 5:
        SdkStore.initListener.onSDKInitFinished(201, "SDK初始化失败，请检查网络");
        return;
      default:
        return;
    }
  }
}
