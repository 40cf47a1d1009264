/*
 * Stand-in for the maker's base library (com.viterbi.common): a folder of the given name in the
 * app's own storage, created when missing.
 */
package com.viterbi.common.utils;

import android.content.Context;

import java.io.File;

public class VtbFileUtil {
    public static String getBaseFilePath(Context context, String dir) {
        File folder = new File(context.getFilesDir(), dir);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
