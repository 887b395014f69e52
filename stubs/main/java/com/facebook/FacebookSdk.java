/*
 * Holds the SDK settings in static fields; sdkInitialize only keeps the application context, which
 * isInitialized then checks, and reads no app id from the manifest.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Stand-in for the Facebook SDK's core settings (com.facebook.FacebookSdk): the app id, the executor,
 * the debug flags and whether sdkInitialize has run.
 */
public class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static String applicationId;
    private static Context applicationContext;
    private static Executor executor;
    private static boolean debugEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.d(TAG, "sdkInitialize appId=" + applicationId);
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setExecutor(Executor sdkExecutor) {
        executor = sdkExecutor;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
