package com.misaza.global.session;

import android.content.Context;
import android.util.Pair;

import com.misaza.global.config.SdkStorageKeys;
import com.misaza.global.utils.ConfigUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    /**
     * "yyyy-MM-dd HH:mm", or "" when the time was never set.
     */
    public static String formatTime(long millis) {
        // Zero and negative values both count as unset.
        if (millis <= 0) {
            return "";
        }
        // A new formatter on each call, because a SimpleDateFormat must not be shared across
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The account name and password of the last account login, or null when there is none.
     */
    public static Pair<String, String> getCurrentAccount(Context context) {
        String name = ConfigUtil.readConfigFromSharedPreferences(context, SdkStorageKeys.accountName);
        // An empty name counts as no account. The password in the pair may still be null.
        if (name == null || name.length() == 0) {
            return null;
        }
        return new Pair<>(name, ConfigUtil.readConfigFromSharedPreferences(context, SdkStorageKeys.accountPassword));
    }
}
