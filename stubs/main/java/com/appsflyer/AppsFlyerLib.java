package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's SDK entry point (com.appsflyer.AppsFlyerLib): ad attribution. Events are
 * logged with their names and values; the statics are those AppsFlyerLib$1 calls. It declares no
 * anonymous class, since its first one would clash with AppsFlyerLib$1.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** The conversion listener given to init. */
    static AppsFlyerConversionListener ˏॱ;

    private String devKey;
    private boolean collectImei;
    private boolean collectAndroidId;
    private int minTimeBetweenSessions;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        ˏॱ = listener;
        return this;
    }

    public void startTracking(Application application, String devKey) {
        this.devKey = devKey;
        // Only logs; nothing is started or sent.
        Log.d(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey + " imei=" + collectImei
                + " androidId=" + collectAndroidId + " minTimeBetweenSessions=" + minTimeBetweenSessions + " debugLog=" + debugLog);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Only logs; AppsFlyer's own trackEvent sends the event to its servers.
        Log.d(TAG, "trackEvent " + eventName + " " + eventValues + " devKey=" + devKey);
    }

    public void setCollectIMEI(boolean collect) {
        this.collectImei = collect;
    }

    public void setCollectAndroidID(boolean collect) {
        this.collectAndroidId = collect;
    }

    public void setMinTimeBetweenSessions(int seconds) {
        this.minTimeBetweenSessions = seconds;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /** Keeps a string in the app's AppsFlyer preferences. */
    static void access$16900(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Hands attribution data to the conversion listener. */
    static void access$44600(Map<String, String> attribution) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(attribution);
        }
    }
}
