/*
 * Reloads the activity's web view whenever it is run; it keeps no state beyond the activity.
 */
package com.lorretra.xysdk.view;

final class ConfigChangedRunnable implements Runnable {
    final XYWebActivity activity;

    ConfigChangedRunnable(XYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.webView.reload();
    }
}
