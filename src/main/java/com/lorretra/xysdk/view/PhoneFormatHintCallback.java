/*
 * Does nothing when the bad-phone-format warning closes, so no check request is sent until the
 * next click.
 */
package com.lorretra.xysdk.view;

final class PhoneFormatHintCallback extends HintFinishListener {
  final AccountCheckClickListener listener;

  PhoneFormatHintCallback(AccountCheckClickListener paramAccountCheckClickListener) {
    this.listener = paramAccountCheckClickListener;
  }
  
  @Override
  public final void onHintFinished() {}
}
