/*
 * Guard helpers that throw IllegalStateException on a null activity or context, or on a false
 * condition; requireContext returns its argument, so it can wrap a value inline.
 */
package com.misaza.global.utils;

import android.app.Activity;
import android.content.Context;

public class ContextChecks {
    public static void checkContext(Activity activity, String paramName) {
        if (activity == null) {
            throw new IllegalStateException(paramName + " is null");
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            // The message is used as given, with no parameter name added.
            throw new IllegalStateException(message);
        }
    }

    public static Context requireContext(Context context, String paramName) {
        if (context == null) {
            throw new IllegalStateException(paramName + " is null");
        }
        return context;
    }
}
