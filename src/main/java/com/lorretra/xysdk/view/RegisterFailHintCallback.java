/*
 * Does nothing when a registration failure warning closes, so the user can edit the form and
 * submit again.
 */
package com.lorretra.xysdk.view;

final class RegisterFailHintCallback extends HintFinishListener {
  final RegisterResultHandler handler;

  RegisterFailHintCallback(RegisterResultHandler paramRegisterResultHandler) {
    this.handler = paramRegisterResultHandler;
  }
  
  @Override
  public final void onHintFinished() {}
}
