package com.lorretra.xysdk.view;

final class IdFirstHintListener extends HintFinishListener {

  IdFirstHintListener(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  @Override
  public final void onHintFinished() {

  }
}
