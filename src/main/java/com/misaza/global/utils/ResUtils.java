package com.misaza.global.utils;

import android.content.Context;

/**
 * Resource ids: the R ids are used as they are.
 */
public class ResUtils {
    public static int id(Context context, int resId) {
        // The context is not read.
        return resId;
    }
}
