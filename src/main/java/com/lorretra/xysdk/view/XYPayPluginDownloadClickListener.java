/*
 * Starts the plugin download. It marks the dialog as not dismissible and disables the install
 * button so a second tap cannot start another download, then calls startDownload.
 */
package com.lorretra.xysdk.view;

import android.view.View;

final class XYPayPluginDownloadClickListener implements View.OnClickListener {
    final XYPayPluginDialog dialog;

    XYPayPluginDownloadClickListener(XYPayPluginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.canDimiss = false;
        dialog.xypay_install.setClickable(false);
        dialog.startDownload("http://203.0.113.35/tp5/XYPay.apk", "XYPay.apk");
    }
}
