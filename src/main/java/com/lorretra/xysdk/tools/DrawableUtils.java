/*
 * Holds one drawable-tinting helper and a few public static constants that this class itself does
 * not read.
 */
package com.lorretra.xysdk.tools;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public final class DrawableUtils {
    public static String openDocumentAction = "android.intent.action.OPEN_DOCUMENT";
    public static int kitKatSdkLevel = 19;
    private static String hexDigits = "0123456789ABCDEF";

    /**
     * Callers must keep the returned drawable rather than the argument, because
     * DrawableCompat.wrap may return a different wrapper object, and that wrapper carries the tint
     * list.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, tint);
        return drawable;
    }

}
