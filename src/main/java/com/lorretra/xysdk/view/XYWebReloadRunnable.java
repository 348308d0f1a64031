package com.lorretra.xysdk.view;

final class XYWebReloadRunnable implements Runnable {
    final XYWebActivity activity;

    XYWebReloadRunnable(XYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.reload();
    }
}
