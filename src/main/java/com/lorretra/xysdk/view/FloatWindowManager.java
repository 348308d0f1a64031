/*
 * Holds the SDK's floating overlay as static state: one small icon view, one expanded menu view,
 * their window layout params, a cached WindowManager and the dock side. The icon and the menu
 * trade places: opening the menu removes the icon, and closing it shows the icon again. The views
 * use dock values 0 and 1 for the left edge and 2 and 3 for the right edge. The bit with value 2
 * marks the right side, and the bit with value 1 marks a fully shown icon.
 */
package com.lorretra.xysdk.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public final class FloatWindowManager
{

    private static DisplayMetrics metrics;
    private static FloatWindowView floatWindow;
    private static FloatWindowBigView menuView;
    private static PlaceholderLinearLayout tipView;
    private static LayoutParams emptyParams;
    /**
     * This same object is handed to FloatWindowView through setLayoutParams, so drags write into
     * it, and a re-shown icon keeps its last y.
     */
    private static LayoutParams floatParams;
    private static LayoutParams menuParams;
    private static WindowManager windowManager;
    public static boolean enabled = false;
    /**
     * Starts at 1, the visible left-edge state; resetState restores this value.
     */
    private static int dockSide = 1;

    /**
     * Drops every cached view, params object and the WindowManager so the next show builds them
     * fresh; it does not remove views that are still attached.
     */
    public static void resetState()
    {
        metrics = null;
        floatWindow = null;
        menuView = null;
        tipView = null;
        emptyParams = null;
        floatParams = null;
        menuParams = null;
        windowManager = null;
        dockSide = 1;
    }

    public static void setDockSide(int i)
    {
        dockSide = i;
    }

    public static void showFloatWindow(Activity activity)
    {
        metrics = new DisplayMetrics();
        WindowManager windowmanager = getWindowManager(activity);
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        int i = dockSide;
        // Normalizes the dock side to the visible state on the same edge, so a hidden right side 2
        // becomes 3 and a hidden left side 0 becomes 1.
        if((i & 2) == 0) {
            dockSide = 1;//左边
        }
        else {//右边
            dockSide = 3;
        }
        int j = metrics.heightPixels;
        if(floatWindow == null)
        {
            // The view is built before the params because its constructor sets the static
            // floatWidth and floatHeight read below.
            floatWindow = new FloatWindowView(activity);

            // floatParams survives hideFloatWindow, so only the first show sets its size and
            // centered y; on a display 1920 pixels tall, y starts at 1920 / 2 - 25 = 935.
            if(floatParams == null)
            {
                floatParams = new LayoutParams();
                floatParams.type = 2;
                floatParams.format = 1;
                floatParams.flags = LayoutParams.FLAG_FULLSCREEN  |  256 | 8 | 32 ;

                floatParams.gravity = 51;
                floatParams.width = floatWindow.floatWidth;
                floatParams.height = floatWindow.floatHeight;
                floatParams.x = 0;
                floatParams.y = j / 2 - 25;
            }
            // x is reset on every show from the saved side: 0 on the left, the full display width
            // on the right.
            if((i & 2) != 0) {
                floatParams.x = metrics.widthPixels;
            }
            else {
                floatParams.x = 0;
            }
            floatWindow.setLayoutParams(floatParams);
            windowmanager.addView(floatWindow, floatParams);
        }
    }

    public static void showMenu(Activity activity,String str1)
    {
        WindowManager windowmanager = getWindowManager(activity);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
        if(menuView == null)
        {
            menuView = new FloatWindowBigView(activity,str1);
            if(menuParams == null)
            {
                menuParams = new LayoutParams();
                // The menu opens at the icon's current position, so floatParams must already exist
                // from an earlier showFloatWindow call.
                menuParams.x = floatParams.x;
                menuParams.y = floatParams.y;
                menuParams.type = 2;
                menuParams.format = 1;
                menuParams.gravity = 51;
                menuParams.width = FloatWindowBigView.displayWidth;
                menuParams.height = FloatWindowBigView.displayHeight;
                menuParams.flags = 1280;
            }
            windowmanager.addView(menuView, menuParams);
        }
    }
    public static int getDockSide()
    {
        return dockSide;
    }

    public static void hideFloatWindow(Activity activity)
    {
        if(floatWindow != null)
        {
            // Timers are stopped before removal so that no pending tick or finish moves or
            // animates a view that is no longer in the window manager.
            floatWindow.stopTimers();
            getWindowManager(activity).removeView(floatWindow);
            floatWindow = null;
        }
    }

    public static void hideMenu(Activity activity)
    {
        if(menuView != null)
        {
            getWindowManager(activity).removeView(menuView);
            menuView = null;
            // menuParams is cleared together with the view so the next menu takes the icon's
            // latest position.
            menuParams = null;
        }
    }

    private static WindowManager getWindowManager(Activity activity)
    {
        // The WindowManager of the first activity passed in is cached and reused for all later
        // calls until resetState clears it.
        if(windowManager == null)
            windowManager = (WindowManager)activity.getSystemService("window");
        return windowManager;
    }

}
