/*
 * Does nothing when the password-format warning closes; the form stays open with the entered
 * password so it can be corrected.
 */
package com.lorretra.xysdk.view;

final class PasswordFormatHintCallback extends HintFinishListener {
  final RegisterSubmitClickListener listener;

  PasswordFormatHintCallback(RegisterSubmitClickListener paramRegisterSubmitClickListener) {
    this.listener = paramRegisterSubmitClickListener;
  }
  
  @Override
  public final void onHintFinished() {}
}
