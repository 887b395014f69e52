/*
 * Logs under the "hgsdk" tag only while SDKManager has a config whose log flag is set; before a
 * config exists every message is dropped.
 */
package com.misaza.global.utils;

import android.content.Context;
import android.util.Log;

import com.misaza.global.SDKManager;

/**
 * SDK log: writes to logcat while the config's log flag is on.
 */
public class Logger {
    private static final String TAG = "hgsdk";

    public static void init(Context context) {
        d(TAG, SDKManager.getVersionDesc() + ", pkg:" + context.getPackageName());
    }

    private static boolean isLog() {
        // Checked on each call, so turning the flag on or off takes effect at once.
        return SDKManager.getConfig() != null && SDKManager.getConfig().isLog();
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog()) {
            // A null message is logged as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLog()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
