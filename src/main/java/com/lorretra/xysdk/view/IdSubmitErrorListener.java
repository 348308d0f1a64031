/*
 * Hint listener for the ID submit failure hint; finishing it takes no action.
 */
package com.lorretra.xysdk.view;

final class IdSubmitErrorListener extends HintFinishListener {

  IdSubmitErrorListener(IdActivityHandler handler) {
    this.handler = handler;
  }

  final IdActivityHandler handler;

  @Override
  public final void onHintFinished() {

  }
}
