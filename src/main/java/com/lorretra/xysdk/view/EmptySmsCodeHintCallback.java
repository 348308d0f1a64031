/*
 * Does nothing when the empty-SMS-code warning closes, leaving the register form as it was so the
 * user can enter the code.
 */
package com.lorretra.xysdk.view;

final class EmptySmsCodeHintCallback extends HintFinishListener {
  final RegisterSubmitClickListener listener;

  EmptySmsCodeHintCallback(RegisterSubmitClickListener paramRegisterSubmitClickListener) {
    this.listener = paramRegisterSubmitClickListener;
  }
  
  @Override
  public final void onHintFinished() {}
}
