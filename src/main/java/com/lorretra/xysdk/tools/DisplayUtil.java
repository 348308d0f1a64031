package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * Screen measurements.
 */
public final class DisplayUtil {
    /** The screen height in pixels. */
    public static int getScreenHeight(Context context) {
        // Read from the resources on every call, so it follows rotation.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
