/*
 * Animation callback attached when the auto-hide timer slides a right-docked icon out of view.
 * When the slide ends, it shows the left edge dot through showEdgePoint(true), which has an effect
 * only while the view is expanded, and sets the icon to the empty drawable.
 */
package com.lorretra.xysdk.view;

import android.view.animation.Animation;

import com.lorretra.xysdk.tools.ResourceUtil;

final class FloatShowAnimationListener implements Animation.AnimationListener {

    final FloatWindowView.FloatAnimationTimer timer;

    FloatShowAnimationListener(FloatWindowView.FloatAnimationTimer floatanimationtimer)
    {
        timer = floatanimationtimer;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        timer.outer.showEdgePoint(true);
        timer.outer.floatImage.setImageResource(ResourceUtil.getResId(timer.outer.getContext(), "drawable", "xysdk_float_window_empty"));
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
