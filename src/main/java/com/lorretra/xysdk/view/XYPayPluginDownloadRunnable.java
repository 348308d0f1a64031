/*
 * Applies one download progress update to the plugin dialog. It touches views, so it must run on
 * the dialog's UI thread.
 */
package com.lorretra.xysdk.view;

import com.lorretra.xysdk.tools.SdkUtils;

final class XYPayPluginDownloadRunnable implements Runnable {
    final XYPayPluginDialog dialog;
    private final int status;
    private final long downloadedBytes;
    private final long totalBytes;

    XYPayPluginDownloadRunnable(XYPayPluginDialog dialog, int status, long downloadedBytes, long totalBytes) {
        this.dialog = dialog;
        this.status = status;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    // status: 1 downloading, 2 failed, 3 finished, 4 stopped
    @Override
    public final void run() {
        if (status == 1) {
            // The percent is an integer and truncated: 1023 of 2048 bytes gives 102300 / 2048 =
            // 49, shown as 49%.
            dialog.setStatus("下载中... " + String.valueOf((int) ((downloadedBytes * 100) / totalBytes)) + "%");
        } else if (status == 3) {
            dialog.setStatus("下载完成，正在安装...");
            // The save path is read from dialog.runnable before that field is cleared on the next
            // line.
            SdkUtils.installApk(dialog.activity, dialog.runnable.getSavePath());
            dialog.runnable = null;
            dialog.canDimiss = true;
            dialog.dismiss();
        } else if (status == 2) {
            dialog.setStatus("网络错误，点击重试");
            dialog.runnable = null;
            dialog.canDimiss = true;
            // Re-enabling the install button lets the user tap to retry the download.
            dialog.xypay_install.setClickable(true);
        } else if (status == 4) {
            dialog.runnable = null;
            // Stopping only restores dismissal without changing the text; any other status value
            // changes nothing.
            dialog.canDimiss = true;
        }
    }
}
