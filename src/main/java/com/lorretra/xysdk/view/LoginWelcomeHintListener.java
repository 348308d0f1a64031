/*
 * Runs after the account welcome hint. It calls onLoginFinished unless both rechargeEnabled and
 * activityEnabled are true, and in that case it passes the dialog's handler to
 * RequestLauncher.startBindAccount.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.request.RequestLauncher;
import com.lorretra.xysdk.request.SdkStore;

final class LoginWelcomeHintListener extends HintFinishListener {

  LoginWelcomeHintListener(LoginDialogHandler handler) {
    this.handler = handler;
  }

  final LoginDialogHandler handler;

  @Override
  public final void onHintFinished() {

    if (!SdkStore.rechargeEnabled || !SdkStore.activityEnabled) {
      LoginDialog.onLoginFinished(handler.dialog);
    } else {
      RequestLauncher.startBindAccount(handler.dialog.handler);
    }
  }
}
