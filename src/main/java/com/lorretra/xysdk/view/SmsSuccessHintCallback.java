/*
 * Does nothing when the SMS-sent hint closes, because the countdown and button state were already
 * set.
 */
package com.lorretra.xysdk.view;

final class SmsSuccessHintCallback extends HintFinishListener {
  final SmsSendHandler handler;

  SmsSuccessHintCallback(SmsSendHandler paramSmsSendHandler) {
    this.handler = paramSmsSendHandler;
  }
  
  @Override
  public final void onHintFinished() {}
}
