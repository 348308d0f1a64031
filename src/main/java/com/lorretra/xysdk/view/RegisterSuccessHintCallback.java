/*
 * Opens LoginDialog once the registration success hint closes, passing "register-phonenumber" as
 * its parent and finishing the register dialog so it leaves the back stack.
 */
package com.lorretra.xysdk.view;

import android.content.Intent;

final class RegisterSuccessHintCallback extends HintFinishListener {
  final RegisterResultHandler handler;

  RegisterSuccessHintCallback(RegisterResultHandler paramRegisterResultHandler) {
    this.handler = paramRegisterResultHandler;
  }
  
  @Override
  public final void onHintFinished() {
    Intent intent = new Intent(this.handler.dialog, LoginDialog.class);
    intent.putExtra("parent", "register-phonenumber");
    this.handler.dialog.startActivity(intent);
    this.handler.dialog.finish();
  }
}
