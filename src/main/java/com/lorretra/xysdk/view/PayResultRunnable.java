/*
 * Posts the int returned by queryPayState to the bridge's handler as the what of an empty message.
 */
package com.lorretra.xysdk.view;

final class PayResultRunnable implements Runnable {
    final XYWebActivity.PayBridge task;

    PayResultRunnable(XYWebActivity.PayBridge task) {
        this.task = task;
    }

    @Override
    public final void run() {
        int state = ((XYWebActivity.PayBridge) null).queryPayState();
        task.handler.sendEmptyMessage(state);
    }
}
