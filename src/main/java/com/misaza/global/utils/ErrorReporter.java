/*
 * Turns a throwable's stack trace into a string and writes it to the error log under a fixed tag,
 * between start and end marker lines.
 */
package com.misaza.global.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorReporter {
    public static String getStackTrace(Throwable th) {
        StringWriter sw = new StringWriter();
        th.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void logException(Throwable th) {
        String TAG = "hgsdk.ExUtils";
        Log.e(TAG, "=>printExceptionInfo");
        String errInfo = getStackTrace(th);
        Log.e(TAG, errInfo);
        Log.e(TAG, "<=printExceptionInfo");
    }
}
