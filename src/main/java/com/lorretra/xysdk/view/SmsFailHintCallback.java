/*
 * Does nothing when an SMS or account-check failure warning closes.
 */
package com.lorretra.xysdk.view;

final class SmsFailHintCallback extends HintFinishListener {
  final SmsSendHandler handler;

  SmsFailHintCallback(SmsSendHandler paramSmsSendHandler) {
    this.handler = paramSmsSendHandler;
  }
  
  @Override
  public final void onHintFinished() {}
}
