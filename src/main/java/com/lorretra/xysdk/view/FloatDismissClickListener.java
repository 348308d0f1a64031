/*
 * Dismisses the floating menu by removing its window and then re-adding the small floating icon
 * through FloatWindowManager, making the same two calls in the same order as the close handler.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.view.View;

final class FloatDismissClickListener implements android.view.View.OnClickListener {

    private final Activity activity;
    final FloatWindowBigView menu;
    
    FloatDismissClickListener(FloatWindowBigView floatwindowbigview, Activity activity1)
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
