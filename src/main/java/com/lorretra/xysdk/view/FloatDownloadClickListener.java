/*
 * Handles the floating menu's download entry, whose behaviour depends on SdkStore.appKey. For any
 * key other than "123" it reports the click and opens QRDownActivity. For "123" it shows a toast
 * when the package "com.lorretra.xymarket" is already installed, and otherwise shows a
 * DownloadEnsureDialog.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.view.common.ToastHelper;

final class FloatDownloadClickListener implements android.view.View.OnClickListener {

    private final Activity activity;

    final FloatWindowBigView menu;
    
    FloatDownloadClickListener(FloatWindowBigView floatwindowbigview, Activity activity1)
    {
        super();
        menu = floatwindowbigview;
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        if(!SdkStore.appKey.equals("123"))
        {
            Class class1 = (new QRDownActivity()).getClass();
            Activity activity1 = activity;
            com.lorretra.xysdk.tools.StatsReporter.reportClick("floating-download", "", "");
            Intent intent1 = new Intent(menu.getContext(), class1);
            intent1.setFlags(0x10800000);
            intent1.putExtra("parent", "floating");
            menu.getContext().startActivity(intent1);
        } else
        {
            // When the package is installed, the menu is closed and the floating icon restored
            // before the early return, so the final hideMenu call below is skipped.
            if(SdkStore.isPackageInstalled(activity, "com.lorretra.xymarket"))
            {
                ToastHelper.showToast(activity, "\u900D\u9065\u5E02\u573A\u5DF2\u5B89\u88C5");
                FloatWindowManager.hideMenu(activity);
                FloatWindowManager.showFloatWindow(activity);
                return;
            }
            (new DownloadEnsureDialog(activity)).show();
        }
        // Reached after the QR screen starts or the dialog is shown; the floating icon is not
        // re-added on these paths.
        FloatWindowManager.hideMenu(activity);
    }
}
