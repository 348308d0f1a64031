/*
 * Handles the floating menu's recharge entry. It picks a target screen, reports the click, closes
 * the menu, and starts the chosen activity with the "parent" extra set to "floating" and the
 * "Category" extra set to "recharge".
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.SdkState;

final class FloatChargeClickListener implements android.view.View.OnClickListener {

    private final Activity activity;
    final FloatWindowBigView menu;
    
    FloatChargeClickListener(FloatWindowBigView floatwindowbigview, Activity activity1)
    {
        super();
        menu = floatwindowbigview;
        activity = activity1;
    }

    @Override
    public final void onClick(View view)
    {
        SdkState.debug = false;
        android.content.Intent intent;
        // When SdkStore.hasLoginFlags() is true, IDActivity opens with type 2 instead of
        // RechargeActivity; both paths then share the same flags and extras.
        if(SdkStore.hasLoginFlags())
        {
            intent = new Intent(menu.getContext(), IDActivity.class);
            intent.putExtra("type", 2);
        } else
        {
            intent = new Intent(menu.getContext(), RechargeActivity.class);
        }
        Activity activity1 = activity;
        com.lorretra.xysdk.tools.StatsReporter.reportClick("floating-charge", "", "");
        FloatWindowManager.hideMenu(activity);
        intent.setFlags(0x10800000);
        intent.putExtra("parent", "floating");
        intent.putExtra("Category", "recharge");
        menu.getContext().startActivity(intent);
    }
}
