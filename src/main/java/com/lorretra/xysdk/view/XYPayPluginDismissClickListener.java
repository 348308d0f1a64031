/*
 * Dismisses the plugin install dialog when tapped; this listener itself does not check whether a
 * download is running.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class XYPayPluginDismissClickListener implements View.OnClickListener {
    final XYPayPluginDialog dialog;

    XYPayPluginDismissClickListener(XYPayPluginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
