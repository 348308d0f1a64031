/*
 * Wraps another hint listener so that, when the hint finishes, the wrapped listener runs first and
 * the dialog is dismissed after it.
 */
package com.lorretra.xysdk.view;

final class HintDialogFinishListener extends HintFinishListener {

  HintDialogFinishListener(HintDialog dialog, HintFinishListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  final HintDialog dialog;
  private final HintFinishListener listener;

  @Override
  public final void onHintFinished() {
    listener.onHintFinished();
    dialog.dismiss();
  }
}
