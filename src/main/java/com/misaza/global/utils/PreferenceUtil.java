/*
 * Reads and writes boolean flags in the "hgsdk_sp" preference file through one lazily cached
 * SharedPreferences instance.
 */
package com.misaza.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <pre>
 *      desc  : App存储工具类
 * </pre>
 */
public class PreferenceUtil {

    /**
     * Filled from the first context passed in and reused afterwards; later context arguments then
     * play no part.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("hgsdk_sp", Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static boolean getBoolean(Context context, String name, boolean defValue) {
        return getPrefs(context).getBoolean(name, defValue);
    }

    public static void putBoolean(Context context, String name, boolean value) {
        // commit blocks until the value is on disk; its result is discarded.
        getPrefs(context).edit().putBoolean(name, value).commit();
    }
}
