package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): events are logged with their names and parameters. */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent " + name + " " + params + " app=" + packageName);
    }

    public static class Event {
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String LEVEL = "level";
    }
}
