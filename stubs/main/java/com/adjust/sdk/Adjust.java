package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for Adjust's SDK entry point (com.adjust.sdk.Adjust): ad attribution. Events and revenue
 * are logged with their tokens and values once onCreate has started it; before that they are dropped.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "onCreate appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment
                + " logLevel=" + adjustConfig.logLevel + " processName=" + adjustConfig.processName
                + " sendInBackground=" + adjustConfig.sendInBackground);
    }

    /**
     * Only logs here; Adjust's SDK sends events to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.d(TAG, "not started, event dropped: " + event.eventToken);
            return;
        }
        Log.d(TAG, "trackEvent " + event.eventToken + " revenue=" + event.revenue + " currency=" + event.currency
                + " callbackParameters=" + event.callbackParameters);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }
}
