/*
 * Creates the exit dialog for the WeChat QR screen and keeps it in the activity's exitDialog
 * field. Its confirm and cancel buttons are wired to listeners that reach it back through this
 * object.
 */
package com.lorretra.xysdk.view;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;

import com.lorretra.xysdk.tools.ResourceUtil;

final class WeChatQRDeleteClickListener implements View.OnClickListener {
    final WeChatQRActivity activity;

    WeChatQRDeleteClickListener(WeChatQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.exitDialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown first so that its default AlertDialog content exists before
        // setContentView replaces it.
        activity.exitDialog.show();
        activity.exitDialog.getWindow().setGravity(Gravity.CENTER);
        activity.exitDialog.getWindow().setContentView(ResourceUtil.getResourceId(activity.getApplicationContext(), "layout", "xysdk_delete_dialog"));
        // Both buttons are looked up in the dialog window, so the shared layout must contain these
        // ids for the listeners to be attached.
        View ok = activity.exitDialog.getWindow().findViewById(ResourceUtil.getResourceId(activity.getApplicationContext(), "id", "xysdk_delete_ok"));
        View cancel = activity.exitDialog.getWindow().findViewById(ResourceUtil.getResourceId(activity.getApplicationContext(), "id", "xysdk_delete_cancel"));
        ok.setOnClickListener(new WeChatQRDeleteOkClickListener(this));
        cancel.setOnClickListener(new WeChatQRDeleteCancelClickListener(this));
    }
}
