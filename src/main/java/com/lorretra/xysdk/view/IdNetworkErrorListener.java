/*
 * Hint listener for the ID screen's network failure hint; finishing it takes no action.
 */
package com.lorretra.xysdk.view;

final class IdNetworkErrorListener extends HintFinishListener {

  IdNetworkErrorListener(IdActivityHandler handler) {
    this.handler = handler;
  }

  final IdActivityHandler handler;

  @Override
  public final void onHintFinished() {

  }
}
