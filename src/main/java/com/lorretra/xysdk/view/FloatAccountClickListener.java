/*
 * Opens the account center from the floating menu. It reports the click as "floating-account",
 * removes the menu window through FloatWindowManager, and starts AccountCenterActivity from the
 * menu view's context with "parent" set to "floating".
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class FloatAccountClickListener implements android.view.View.OnClickListener {

    private final Activity activity;
    final FloatWindowBigView menu;
    
    FloatAccountClickListener(FloatWindowBigView floatwindowbigview, Activity activity1)
    {
        super();
        menu = floatwindowbigview;
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        Activity activity1 = activity;
        com.lorretra.xysdk.tools.StatsReporter.reportClick("floating-account", "", "");
        FloatWindowManager.hideMenu(activity);
        // The menu view's context still launches the activity, even though hideMenu has already
        // detached the view from the window manager.
        Intent intent = new Intent(menu.getContext(), AccountCenterActivity.class);
        intent.setFlags(0x10800000);
        intent.putExtra("parent", "floating");
        menu.getContext().startActivity(intent);
    }
}
