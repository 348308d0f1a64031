/*
 * Closes the pay-success screen on click, the same as PaySuccessFinishListener, so either button
 * simply leaves the screen.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class PaySuccessBackListener implements View.OnClickListener {
  final PaySuccessActivity activity;

  PaySuccessBackListener(PaySuccessActivity paramPaySuccessActivity) {
    this.activity = paramPaySuccessActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.finish();
  }
}
