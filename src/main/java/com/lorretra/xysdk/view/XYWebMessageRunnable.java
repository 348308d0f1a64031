package com.lorretra.xysdk.view;

final class XYWebMessageRunnable implements Runnable {
    final XYWebActivity.PayBridge task;

    XYWebMessageRunnable(XYWebActivity.PayBridge task) {
        this.task = task;
    }

    @Override
    public final void run() {
        int state = ((XYWebActivity.PayBridge) null).queryPayState();
        task.handler.sendEmptyMessage(state);
    }
}
