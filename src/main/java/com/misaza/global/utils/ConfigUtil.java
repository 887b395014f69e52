/*
 * Reads and writes SDK settings in the private "hgsdk_config" SharedPreferences file; every write
 * commits synchronously. A separate properties file under StorageDirs' base folder holds values
 * written through the SDCard methods. Per-game keys are built by appending the game id to a fixed
 * prefix, so one file serves several games.
 */
package com.misaza.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK settings: one SharedPreferences file, plus a copy of some flags in a file beside the SDK's
 * other files. Per game it keeps the tourist suid and the suid of the last login.
 */
public class ConfigUtil {
    private static final String PREFS = "hgsdk_config";
    private static final String SDCARD_FILE = "hgsdk_config.properties";

    private static SharedPreferences prefs(Context context) {
        // Fetched on each call; Android returns the same cached instance for a given name.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String readConfigFromSharedPreferences(Context context, String key) {
        // Null when the key was never written or was removed.
        return prefs(context).getString(key, null);
    }

    public static int readConfigFromSharedPreferences(Context context, String key, int defValue) {
        // Returns defValue when the key is absent; SharedPreferences throws ClassCastException if
        // the key holds a string.
        return prefs(context).getInt(key, defValue);
    }

    public static void writeConfig2SharedPreferences(Context context, String key, String value) {
        // A null value deletes the key instead of storing null, so a later read returns null
        // either way.
        if (value == null) {
            removeConfigFromSharedPreferences(context, key);
        } else {
            prefs(context).edit().putString(key, value).commit();
        }
    }

    public static void writeConfig2SharedPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void removeConfigFromSharedPreferences(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    /**
     * Every entry whose key starts with the prefix.
     */
    public static Map<String, ?> getConfig(Context context, String prefix) {
        // Example: prefix "hg.suid." collects the tourist suid of every game in one map.
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static File sdCardFile(Context context) {
        return new File(StorageDirs.getBaseDir(context), SDCARD_FILE);
    }

    public static void writeConfig2SDCard(Context context, String key, String value) {
        Properties props = new Properties();
        File file = sdCardFile(context);
        try {
            // The whole file is loaded first so that writing one key keeps every other key.
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    props.load(in);
                }
            }
            // Properties rejects a null value with an exception, which ends up only in the log
            // below.
            props.setProperty(key, value);
            // The "hgsdk" folder may not exist yet on first write.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            }
        } catch (Exception e) {
            Logger.e("writeConfig2SDCard " + e.getMessage());
        }
    }

    public static String readConfigFromSDCard(Context context, String key) {
        File file = sdCardFile(context);
        // A missing file reads as null, just like a missing key.
        if (!file.exists()) {
            return null;
        }
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            props.load(in);
            return props.getProperty(key);
        } catch (Exception e) {
            Logger.e("readConfigFromSDCard " + e.getMessage());
            return null;
        }
    }

    // 游客账号 suid
    public static void saveConfigInfo(Context context, String gameId, String suid) {
        // Example: gameId "100" stores the suid under "hg.suid.100".
        writeConfig2SharedPreferences(context, "hg.suid." + gameId, suid);
    }

    public static String getSuid(Context context, String gameId) {
        return readConfigFromSharedPreferences(context, "hg.suid." + gameId);
    }

    public static void clear(Context context, String gameId) {
        removeConfigFromSharedPreferences(context, "hg.suid." + gameId);
    }

    // 最后一次登录的 suid
    public static void saveLoginSuid(Context context, String gameId, String suid) {
        // Kept apart from the tourist suid, so clearing one leaves the other.
        writeConfig2SharedPreferences(context, "hg.login.suid." + gameId, suid);
    }

    public static String getLoginSuid(Context context, String gameId) {
        return readConfigFromSharedPreferences(context, "hg.login.suid." + gameId);
    }

    public static void clearLoginSuid(Context context, String gameId) {
        removeConfigFromSharedPreferences(context, "hg.login.suid." + gameId);
    }

    /**
     * Drops the cached LINE login (channel 8) kept under "hg.account.type.8".
     */
    public static void clearLineToken(Context context, String gameId) {
        String key = "hg.account.type.8";
        // Removes three keys at once: "hg.account.type.8", with "openid" and "extra" appended.
        prefs(context).edit().remove(key).remove(key + "openid").remove(key + "extra").commit();
    }

    public static void saveThirdDisplayName(Context context, String sdkUserId, String name) {
        writeConfig2SharedPreferences(context, "hg.display.name." + sdkUserId, name);
    }

    public static String getThirdDisplayName(Context context, String sdkUserId) {
        return readConfigFromSharedPreferences(context, "hg.display.name." + sdkUserId);
    }
}
