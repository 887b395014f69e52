/*
 * Static helpers for package and version facts, device naming, locale, screen size, orientation,
 * permissions, opening links and click throttling. Package lookups fall back to 0 or "" when the
 * package is not found, and only the click throttle keeps state between calls.
 */
package com.misaza.global.widget.fancybuttons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Device and app facts sent with each request, and small UI helpers.
 */
public class DeviceUtil {
    /**
     * Last click time per tag; entries are never removed, so each tag's time lasts for the whole
     * process.
     */
    private static final SparseArray<Long> lastClickTimes = new SparseArray<>();

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers turn this null into versionCode 0 and versionName "".
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        // loadLabel returns a CharSequence, so it is turned into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The device's ANDROID_ID; apps may no longer read the IMEI.
     */
    public static String getImei(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Activity activity) {
        return getImei(activity);
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getRegion(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Columns of the pay grid: more side by side in landscape.
     */
    public static int getGridStyle(Context context) {
        // Example: 4 columns in landscape, 3 in portrait or any other orientation.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openUrl(Activity activity, String url) {
        try {
            // With no app able to open the link the exception is only printed, and nothing tells
            // the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the control with this tag was clicked less than half a second ago.
     */
    public static synchronized boolean isFastDoubleClick(int tag) {
        // Example with tag 7: clicks at 1000 and 1300 ms give false then true; a third at 1900
        // gives false, 600 ms after the last one.
        long now = System.currentTimeMillis();
        Long last = lastClickTimes.get(tag);
        // Stored on every call, even a rejected one, so a steady run of fast clicks keeps counting
        // as repeats.
        lastClickTimes.put(tag, now);
        return last != null && now - last < 500;
    }
}
