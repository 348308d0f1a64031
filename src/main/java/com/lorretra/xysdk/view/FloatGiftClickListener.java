/*
 * Opens the game gift screen from the floating menu. It reports "floating-gamegift", removes the
 * menu window, then starts GameGiftActivity from the menu view's context with the "parent" extra
 * set to "floating".
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class FloatGiftClickListener implements android.view.View.OnClickListener {

    private final Activity activity;
    final FloatWindowBigView menu;
    
    FloatGiftClickListener(FloatWindowBigView floatwindowbigview, Activity activity1)
    {
        super();
        menu = floatwindowbigview;
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        Activity activity1 = activity;
        com.lorretra.xysdk.tools.StatsReporter.reportClick("floating-gamegift", "", "");
        FloatWindowManager.hideMenu(activity);
        Intent intent = new Intent(menu.getContext(), GameGiftActivity.class);
        intent.setFlags(0x10800000);
        intent.putExtra("parent", "floating");
        menu.getContext().startActivity(intent);
    }
}
