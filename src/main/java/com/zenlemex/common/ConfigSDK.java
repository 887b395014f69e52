package com.zenlemex.common;

import android.content.Context;
import android.provider.Settings;

/**
 * The recorder's device settings. Knows the device once RecordSDK.init has handed it a Context;
 * before that getDeviceId() answers "".
 */
public class ConfigSDK {

    private static final ConfigSDK ourInstance = new ConfigSDK();
    private Context context;

    private ConfigSDK() {
    }

    public static ConfigSDK instance() {
        return ourInstance;
    }

    public void init(Context mContext) {
        // The application context is kept, so this singleton holds on to no activity.
        context = mContext.getApplicationContext();
    }

    /** The device's ANDROID_ID, or "" when it can't be read yet. */
    public String getDeviceId() {
        try {
            // Before init the context is null, and the id answers "" without touching Settings.
            String id = context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
