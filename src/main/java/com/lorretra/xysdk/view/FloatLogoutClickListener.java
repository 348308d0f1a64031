/*
 * Logs the user out from the floating menu. After reporting "floating-logout", it calls
 * XYSDK.cancelFloatWindow and then XYSDK.logoutAccount, passing the activity and the
 * "SDK_LOGOUT_ACCOUNT" tag.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

import com.lorretra.xysdk.XYSDK;

final class FloatLogoutClickListener implements android.view.View.OnClickListener {

    private final Activity activity;
    final FloatWindowBigView menu;
    
    FloatLogoutClickListener(FloatWindowBigView floatwindowbigview, Activity activity1)
    {
        super();
        menu = floatwindowbigview;
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        Activity activity1 = activity;
        com.lorretra.xysdk.tools.StatsReporter.reportClick("floating-logout", "", "");
        XYSDK.cancelFloatWindow(activity);
        XYSDK.logoutAccount(activity, "SDK_LOGOUT_ACCOUNT");
    }
}
