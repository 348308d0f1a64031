/*
 * A hint-finished callback that keeps its IDActivity but does nothing when the hint ends.
 */
package com.lorretra.xysdk.view;

final class NameHintTimeoutListener extends HintFinishListener {

  NameHintTimeoutListener(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  @Override
  public final void onHintFinished() {

  }
}
