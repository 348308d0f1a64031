/*
 * Finishes the pay-success screen on click, returning to whatever activity sits below it on the
 * back stack.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class PaySuccessFinishListener implements View.OnClickListener {
  final PaySuccessActivity activity;

  PaySuccessFinishListener(PaySuccessActivity paramPaySuccessActivity) {
    this.activity = paramPaySuccessActivity;
  }
  
  @Override
  public final void onClick(View paramView) {
    this.activity.finish();
  }
}
