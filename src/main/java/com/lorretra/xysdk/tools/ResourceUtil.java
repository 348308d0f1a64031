/*
 * Every lookup funnels into getResourceId, which asks Resources.getIdentifier in the app's own
 * package; the other methods are aliases, or fix the type to id, layout, style or color.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the running app's package, so the SDK works with
 * whatever ids the host app's build gave them.
 */
public final class ResourceUtil {
    /**
     * Takes type before name, the reverse of getIdentifier's order; for example, getLayout(ctx,
     * "main") looks up name "main" with type "layout". A name with no match gives 0 rather than an
     * exception.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getLayout(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, "color", name);
    }
}
