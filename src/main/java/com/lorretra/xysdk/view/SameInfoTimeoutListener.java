/*
 * A HintFinishListener bound to one IDActivity, which it keeps in a final field.
 */
package com.lorretra.xysdk.view;

final class SameInfoTimeoutListener extends HintFinishListener {

  SameInfoTimeoutListener(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  @Override
  public final void onHintFinished() {

  }
}
