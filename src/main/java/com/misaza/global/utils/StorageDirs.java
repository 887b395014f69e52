package com.misaza.global.utils;

import android.content.Context;

import java.io.File;

public class StorageDirs {
    /**
     * The SDK's own folder in the app's external files, or in its internal files when there is no
     * external storage.
     */
    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Only the path is returned. The folder is not created here.
        return new File(dir, "hgsdk").getAbsolutePath();
    }
}
