/*
 * Reads and writes values in the app's default SharedPreferences. Boolean prefs form two families:
 * one appends SdkStore.appName to the key and the other appends SdkStore.userName. A flag written
 * through one pair is therefore found only through the same pair. String prefs use the key as
 * given. Writes go through apply, so they are queued asynchronously. With a null context, writers
 * do nothing and readers return true or an empty string whatever the default.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorretra.xysdk.request.SdkStore;

public final class PreferenceUtils {
    public static void saveCenterPoint(Context context, int x, int y) {
        // Only the point 0,0 is skipped. The coordinates are not stored, only a true centerPoint
        // flag keyed with userName: x=0,y=5 writes the flag, while x=0,y=0 writes nothing.
        if(x != 0 || y != 0) {
            putLocalFlag(context, "centerPoint", Boolean.valueOf(true));
        }

    }

    /**
     * value is unboxed, so a null Boolean throws NullPointerException.
     */
    public static void putBooleanPref(Context context, String key, Boolean value) {
        if(context != null) {
            // The suffix ties the stored flag to SdkStore.appName, so the same key reads
            // back differently after that token changes.
            key = key + SdkStore.appName;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value.booleanValue()).apply();
        }

    }

    public static void putStringPref(Context context, String key, String value) {
        if(context != null) {
            // Null is stored as an empty string, so a later read returns "" rather than the
            // default.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value == null?"":value).apply();
        }

    }

    public static Boolean getBooleanPref(Context context, String key, Boolean defaultValue) {
        if(context == null) {
            // With no context the result is true, not defaultValue.
            return Boolean.valueOf(true);
        } else {
            key = key + SdkStore.appName;
            return Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue.booleanValue()));
        }
    }

    public static String getStringPref(Context context, String key, String defaultValue) {
        return context == null?"":PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putLocalFlag(Context context, String key, Boolean value) {
        if(context != null) {
            // The suffix here is SdkStore.userName, so these flags live apart from the
            // login-suffixed ones.
            key = key + SdkStore.userName;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value.booleanValue()).apply();
        }

    }

    public static Boolean getLocalFlag(Context context, String key, Boolean defaultValue) {
        if(context == null) {
            return Boolean.valueOf(true);
        } else {
            key = key + SdkStore.userName;
            return Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue.booleanValue()));
        }
    }

}
