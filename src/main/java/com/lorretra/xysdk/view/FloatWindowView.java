/*
 * Draws the draggable floating icon and drives its docking behaviour. Touch input either drags the
 * window, by writing the shared layout params and calling updateViewLayout, or, on a tap, reveals
 * a hidden icon or opens the menu through FloatWindowManager. After a drag, one of two
 * FloatAnimationTimer instances slides the icon to the nearer edge 40 pixels per tick. Then a
 * third timer's finish plays a hide animation and records the hidden dock state. Dock state lives
 * in FloatWindowManager, and setLayoutParams must be called before any touch or timer moves the
 * window.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.PreferenceUtils;
import com.lorretra.xysdk.tools.ResourceUtil;
import com.lorretra.xysdk.view.common.CountDownTimer2;

import java.text.SimpleDateFormat;

/* 显示在桌面的浮窗 */
public final class FloatWindowView extends LinearLayout {

    /**
     * Static so that FloatWindowManager can size the window params right after constructing the
     * view; both values are re-read from the inflated layout on construction and on configuration
     * change.
     */
    public static int floatWidth;
    public static int floatHeight;

    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Icon edge in pixels, scaled from 50 at 160 dpi; at 480 dpi it is 480 * 50 / 160 = 150. It
     * sets the drag threshold and the right snap stop.
     */
    private int iconSize;
    /**
     * The same object as FloatWindowManager's floatParams; updatePosition writes x and y into it.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private SimpleDateFormat dateFormat;
    private float downRawX;
    private float downRawY;
    /**
     * Last finger position in screen coordinates, with the status bar height subtracted from y;
     * the snap timers also change touchX directly.
     */
    private float touchX;
    private float touchY;
    /**
     * Finger position inside the view at press time. It is subtracted so the window's corner
     * follows the finger instead of jumping under it.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Shared by all instances; 0 means the value was not looked up yet or the lookup failed.
     */
    private static int statusBarHeight;
    private boolean expanded = false;// whether the edge dots are in use
    private ImageView rightPoint;
    private ImageView leftPoint;
    private boolean dragging = false;
    private Activity activity;

    //动画定时器

    private FloatAnimationTimer autoHideTimer;
    private FloatAnimationTimer snapLeftTimer;
    private FloatAnimationTimer snapRightTimer;

    View smallWindowLayout;
    ImageView floatImage;

    public FloatWindowView(Activity activity) {
        super(activity);
        this.activity = activity;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // The auto-hide timer is built with interval 1000 and acts only in onFinish; the two snap
        // timers use interval 10 and act only in onTick. All three pass 3000 to CountDownTimer2 as
        // the first argument.
        autoHideTimer = new FloatAnimationTimer(1000, 0);
        snapLeftTimer = new FloatAnimationTimer(10, 1);
        snapRightTimer = new FloatAnimationTimer(10, 2);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(activity).inflate(ResourceUtil.getResId(getContext(), "layout", "xysdk_float_window_small"), this);
        smallWindowLayout = findViewById(ResourceUtil.getResId(getContext(), "id", "xysdk_small_window_layout"));
        floatImage = (ImageView) smallWindowLayout.findViewById(ResourceUtil.getResId(getContext(), "id", "xysdk_floatWindow"));
        floatImage.setImageResource(ResourceUtil.getResId(getContext(), "drawable", "xysdk_float_window"));

        leftPoint = (ImageView) smallWindowLayout.findViewById(ResourceUtil.getResId(getContext(), "id", "xysdk_point_left"));
        rightPoint = (ImageView) smallWindowLayout.findViewById(ResourceUtil.getResId(getContext(), "id", "xysdk_point_right"));

        iconSize = SdkStore.screenDensityDpi * 50 / 160; //常规字体浮窗icon50像素，已经适配

        // Edge dots are turned on when any of three conditions holds. The first is the local
        // "centerPoint" flag, which defaults to true. The second is a true "giftPoint" preference.
        // The third needs activities enabled and this user's stored last-recharge string differing
        // from today's yyyy-MM-dd date.
        if (PreferenceUtils.getLocalFlag(activity, "centerPoint", true)
            || PreferenceUtils.getBooleanPref(activity, "giftPoint", false)
            || (SdkStore.activityEnabled) && (!PreferenceUtils.getStringPref(activity, SdkStore.userName + "lastRecharge", "").equals(dateFormat.format(Long
                    .valueOf(System.currentTimeMillis()))))) {
            // setExpanded(true) already shows the right dot; the side check below then switches to
            // the left dot for a right-docked icon.
            setExpanded(true);
        } else {
            setExpanded(false);
        }
        if ((FloatWindowManager.getDockSide() & 2) == 0) { //设置边缘提醒
            showEdgePoint(false);
        } else {
            showEdgePoint(true);
        }

        floatWidth = smallWindowLayout.getLayoutParams().width;
        floatHeight = smallWindowLayout.getLayoutParams().height;

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The icon starts visible and hides itself when this timer finishes, unless a touch
        // cancels the timer first.
        autoHideTimer.start2();
    }

    /**
     * Turning dots off hides both at once; turning them on shows the right dot, and later
     * showEdgePoint calls pick the side.
     */
    private void setExpanded(boolean expand) {
        if (expand) {
            expanded = true;
            showEdgePoint(false);
        } else {
            expanded = false;
            rightPoint.setVisibility(View.GONE);
            leftPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the window so the point pressed inside the icon stays under the finger, for example x
     * = touchX - offsetX. It needs layoutParams to be set by setLayoutParams first.
     */
    private void updatePosition() {
        layoutParams.x = (int) (touchX - offsetX);
        layoutParams.y = (int) (touchY - offsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Does nothing unless expanded. Passing true shows the left dot and hides the right one, and
     * false does the opposite; a right-docked icon uses true and a left-docked one uses false.
     */
    final void showEdgePoint(boolean left) {
        if (expanded)
            if (left) {
                leftPoint.setVisibility(View.VISIBLE);
                rightPoint.setVisibility(View.GONE);
            } else {
                leftPoint.setVisibility(View.GONE);
                rightPoint.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Returns 0 for a fullscreen host activity, so raw y is used unchanged. Otherwise it looks up
     * the system status bar dimension by reflection once and caches it. If the lookup throws, the
     * value stays 0 and the lookup is tried again on the next call.
     */
    private int getStatusBarHeight() {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return 0;
        }
        if (statusBarHeight == 0) {
            try {
                int i = ((Integer) Class.forName("com.android.internal.R$dimen").newInstance()
                        .getClass().getField("status_bar_height").get(null)).intValue();
                statusBarHeight = getResources().getDimensionPixelSize(i);
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    /**
     * Cancels all three timers; FloatWindowManager calls this before removing the view.
     */
    public final void stopTimers() {
        autoHideTimer.cancel();
        snapLeftTimer.cancel();
        snapRightTimer.cancel();
    }

    /**
     * Stores the window params that this view moves. Because it takes WindowManager.LayoutParams,
     * it overloads View.setLayoutParams rather than replacing it.
     */
    public final void setLayoutParams(WindowManager.LayoutParams params) {
        this.layoutParams = params;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        floatWidth = smallWindowLayout.getLayoutParams().width;
        floatHeight = smallWindowLayout.getLayoutParams().height;
        int dockSide = FloatWindowManager.getDockSide();

        // touchY only takes effect when a snap tick calls updatePosition, which sets y to touchY -
        // offsetY.
        touchY = windowManager.getDefaultDisplay().getHeight() / 2;

        if (dockSide == 2) {
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(
                    getContext(), ResourceUtil.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
            animation.setFillAfter(true);
            smallWindowLayout.startAnimation(animation);
            floatImage.setImageResource(ResourceUtil.getResId(getContext(), "drawable", "xysdk_float_window"));
            FloatWindowManager.setDockSide(3);
            showEdgePoint(true);
            snapRightTimer.start2();
        } else if (dockSide == 0) {
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(
                    getContext(), ResourceUtil.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
            animation.setFillAfter(true);
            smallWindowLayout.startAnimation(animation);
            floatImage.setImageResource(ResourceUtil.getResId(getContext(), "drawable", "xysdk_float_window"));
            FloatWindowManager.setDockSide(1);
            showEdgePoint(false);
            snapLeftTimer.start2();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // A press stops all sliding and hiding, shows the pressed image, and records both the
            // in-view offset and the starting screen point.
            case MotionEvent.ACTION_DOWN: {
                dragging = false;
                autoHideTimer.cancel();
                snapLeftTimer.cancel();
                snapRightTimer.cancel();
                floatImage.setImageResource(ResourceUtil.getResId(getContext(), "drawable", "xysdk_float_window_click"));
                offsetX = motionEvent.getX();
                offsetY = motionEvent.getY();
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY() - getStatusBarHeight();
                touchX = motionEvent.getRawX();
                touchY = motionEvent.getRawY() - getStatusBarHeight();
                float f = getX();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                floatImage.setImageResource(ResourceUtil.getResId(getContext(), "drawable", "xysdk_float_window"));
                // f is the icon's center x: the window's left x plus half its width. For example,
                // with touchX 700, offsetX 40 and width 150, f is 660 + 75 = 735.
                float f = touchX - offsetX + floatWidth / 2;
                if (!dragging) {
                    int i = FloatWindowManager.getDockSide();
                    // Tapping a hidden icon slides it back in and restarts auto-hide without
                    // opening the menu; i keeps the old value, so the check for 1 or 3 below stays
                    // false.
                    if (i == 2) {
                        android.view.animation.Animation animation1 = AnimationUtils.loadAnimation(
                                getContext(), ResourceUtil.getResId(getContext(), "anim", "xysdk_float_anim_left_normal"));
                        animation1.setFillAfter(true);
                        smallWindowLayout.startAnimation(animation1);
                        floatImage.setImageResource(ResourceUtil.getResId(getContext(), "drawable", "xysdk_float_window"));
                        FloatWindowManager.setDockSide(3);
                        autoHideTimer.start2();
                    } else if (i == 0) {
                        android.view.animation.Animation animation = AnimationUtils.loadAnimation(
                                getContext(), ResourceUtil.getResId(getContext(), "anim", "xysdk_float_anim_right_normal"));
                        animation.setFillAfter(true);
                        smallWindowLayout.startAnimation(animation);
                        floatImage.setImageResource(ResourceUtil.getResId(getContext(), "drawable", "xysdk_float_window"));
                        FloatWindowManager.setDockSide(1);
                        autoHideTimer.start2();
                    }
                    // Tapping a visible icon opens the menu on the current side and only then
                    // removes the icon; the menu reads floatParams, which survive the removal.
                    if (i == 1 || i == 3) {
                        Activity activity1 = activity;
                        com.lorretra.xysdk.tools.StatsReporter.reportClick("floating", "", "");
                        Activity activity2 = activity;
                        String str;
                        if ((FloatWindowManager.getDockSide() & 2) == 0) {
                            str = "left";
                        } else {
                            str = "right";
                        }
                        FloatWindowManager.showMenu(activity2,str);
                        FloatWindowManager.hideFloatWindow(activity2);
                    }
                } else if (f <= windowManager.getDefaultDisplay().getWidth() / 2) {
                    snapLeftTimer.start2();
                    showEdgePoint(false);
                } else if (f > windowManager.getDefaultDisplay().getWidth() / 2) {
                    snapRightTimer.start2();
                    showEdgePoint(true);
                }
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                touchX = motionEvent.getRawX();
                touchY = motionEvent.getRawY() - getStatusBarHeight();
                int i = iconSize;
                int j = i / 2;
                int k = layoutParams.x;
                int l = layoutParams.y;
                float f2 = touchX - (float) (k + j);
                float f3 = touchY - (float) (l + j);
                // Movement is ignored while the finger stays within j times the square root of 2
                // of the icon's center (x + j, y + j) before dragging starts, and at any time
                // while the icon is hidden (dock bit 1 clear). At 480 dpi, j is 75, so the squared
                // limit is 11250, about 106 pixels.
                if ((!dragging && f2 * f2 + f3 * f3 < (float) (2 * (j * j))) || (FloatWindowManager.getDockSide() & 1) == 0) {
                    return true;
                } else {
                    updatePosition();
                    // Once set, later moves skip the threshold; the next down or up clears it.
                    dragging = true;
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Timer whose mode picks its job: 0 hides the icon when it finishes, and 1 and 2 slide the
     * icon left or right on each tick. outer gives the animation listeners access to the enclosing
     * view.
     */
    final class FloatAnimationTimer extends CountDownTimer2 {

        final FloatWindowView outer = FloatWindowView.this;

        private int mode;

        public FloatAnimationTimer(long interval, int mode) {
            super(3000, interval);
            this.mode = mode;
        }

        @Override
        public final void onFinish() {
            // Only mode 0 acts. From the visible left state 1, it plays the left hide animation
            // and sets dock 0; from 3, it plays the right one and sets 2. Any other state leaves
            // the icon as it is.
            switch (mode) {
                case 0:
                    int j = FloatWindowManager.getDockSide();
                    if (j == 1) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                ResourceUtil.getResId(getContext(), "anim", "xysdk_float_anim_left"));
                        animation.setFillAfter(true);
                        smallWindowLayout.startAnimation(animation);
                        animation.setAnimationListener(new FloatHideAnimationListener(this));
                        FloatWindowManager.setDockSide(0);
                    } else if (j == 3) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(),
                                ResourceUtil.getResId(getContext(), "anim", "xysdk_float_anim_right"));
                        animation.setFillAfter(true);
                        smallWindowLayout.startAnimation(animation);
                        animation.setAnimationListener(new FloatShowAnimationListener(this));
                        FloatWindowManager.setDockSide(2);
                        break;
                    }
            }
        }

        @Override
        public final void onTick(long tick) {
            // Each tick moves touchX by 40 pixels and pushes the new position to the window.
            switch (mode) {
                case 1:
                    touchX -= 40;
                    // Stops when the window x reaches 0, since x = touchX - offsetX. The icon is
                    // then visible on the left, and auto-hide starts again.
                    if (touchX <= offsetX) {
                        touchX = offsetX;
                        snapLeftTimer.cancel();
                        FloatWindowManager.setDockSide(1);
                        autoHideTimer.start2();
                    }
                    updatePosition();
                    break;
                case 2:
                    touchX += 40;
                    // The right stop puts x at display width minus iconSize; for width 1080 and
                    // iconSize 150, the window lands at x 930 and auto-hide restarts.
                    if (touchX >= windowManager.getDefaultDisplay().getWidth() - (iconSize - offsetX)) {
                                touchX = windowManager.getDefaultDisplay().getWidth() - (iconSize - offsetX);
                                snapRightTimer.cancel();
                                FloatWindowManager.setDockSide(3);
                                autoHideTimer.start2();
                            }
                    updatePosition();
                    break;
            }
        }
    }
}
