package com.misaza.global.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ResourceLookup {
    private static final Map<String, Integer> cachedIds = new HashMap<>();

    /**
     * Gets the resource id for resource of 'name' and 'type' where the values of 'name' and 'type' both
     * are runtime variables.
     */
    public static int getResourceId(Context context, String name, String type) {
        // Returns 0 when no resource matches the name and type in this app's package. Callers must
        // check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getMipmapId(Context context, String name) {
        return getResourceId(context, name, "mipmap");
    }

    public static int getDrawableId(Context context, String resName) {
        return getResourceId(context, resName, "drawable");
    }
}
