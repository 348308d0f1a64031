/*
 * Runs after a login error hint ends. If auto-login was on, it returns to the manual login layout
 * and re-inits the views, then turns auto-login off and clears isInitialized.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;

final class LoginErrorHintListener extends HintFinishListener {

  LoginErrorHintListener(LoginDialogHandler handler) {
    this.handler = handler;
  }

  final LoginDialogHandler handler;

  @Override
  public final void onHintFinished() {

    if (SdkStore.isAutoLoginEnabled()) {
      handler.dialog.setContentView(ResourceUtil.getIdentifier(
          handler.dialog.getApplicationContext(), "layout", "xysdk_login_dialog_a"));
      handler.dialog.initViews();
    }
    SdkStore.prefsEditor.putString("IsAutoLogin", "0");
    SdkStore.prefsEditor.commit();

    // Clearing isInitialized restores the plain password-error text for later -4 results.
    SdkStore.isInitialized = false;
  }
}
