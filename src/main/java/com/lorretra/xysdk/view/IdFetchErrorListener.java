/*
 * Hint listener used after an ID fetch failure; its finish callback takes no action.
 */
package com.lorretra.xysdk.view;

final class IdFetchErrorListener extends HintFinishListener {

  IdFetchErrorListener(IdActivityHandler handler) {
    this.handler = handler;
  }

  final IdActivityHandler handler;

  @Override
  public final void onHintFinished() {

  }
}
