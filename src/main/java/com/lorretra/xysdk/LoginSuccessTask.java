/*
 * Posted to the UI thread after a successful login, it reports code 200 with SdkStore.gameUserInfo
 * through notifyLoginResult.
 */
package com.lorretra.xysdk;

import com.lorretra.xysdk.request.SdkStore;

 final class LoginSuccessTask implements Runnable {
  final LoginTask loginTask;

  LoginSuccessTask(LoginTask loginTask) {
    this.loginTask = loginTask;
  }

  @Override
  public final void run() {
    SdkStore.notifyLoginResult(200, SdkStore.gameUserInfo);
  }
}
