/*
 * Builds directory paths for a folder named mksdk under the external storage root, with a log
 * subfolder; both are computed once when the class loads.
 */
package com.misaza.market.storage;

import android.os.Environment;

import java.io.File;

public final class Paths {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "mksdk" + File.separator;
    public static String LOG_DIR = ROOT_DIR + File.separator + "log" + File.separator;

}
