/*
 * Closes the floating menu and brings the small floating icon back: hideMenu removes the menu
 * window first, then showFloatWindow re-creates the icon, which was removed when the menu opened.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

final class FloatCloseClickListener implements android.view.View.OnClickListener {

    private final Activity activity;
    final FloatWindowBigView menu;
    
    FloatCloseClickListener(FloatWindowBigView floatwindowbigview, Activity activity1)
    {
        super();
        menu = floatwindowbigview;
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        FloatWindowManager.hideMenu(activity);
        FloatWindowManager.showFloatWindow(activity);
    }
}
