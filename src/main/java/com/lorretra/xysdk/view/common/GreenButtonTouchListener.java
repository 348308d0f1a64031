/*
 * Gives a button press feedback by switching its background to the pressed solid green drawable on
 * finger down (action 0) and back to the plain one on finger up (action 1). Both drawables are
 * looked up by name through ResourceUtil.
 */
package com.lorretra.xysdk.view.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lorretra.xysdk.tools.ResourceUtil;

final class GreenButtonTouchListener implements View.OnTouchListener {
    private final Context context;
    private final View view;

    GreenButtonTouchListener(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
                this.view.setBackgroundResource(ResourceUtil.getId(this.context.getApplicationContext(), "drawable", "xysdk_shape_green_solid_click"));
                break;
            case 1:
                this.view.setBackgroundResource(ResourceUtil.getId(this.context.getApplicationContext(), "drawable", "xysdk_shape_green_solid"));
                break;
        }
        // The event is left unconsumed, so clicks still reach the button.
        return false;
    }
}
