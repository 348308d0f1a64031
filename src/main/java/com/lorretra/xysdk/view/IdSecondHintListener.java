package com.lorretra.xysdk.view;

final class IdSecondHintListener extends HintFinishListener {

  IdSecondHintListener(IDActivity activity) {
    this.activity = activity;
  }

  final IDActivity activity;

  @Override
  public final void onHintFinished() {

  }
}
