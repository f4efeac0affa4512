package com.cydetec.alliance.share.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the share library keeps the pictures it saves.
 */
public class StorageUtil {

    /**
     * The folder of that name in the public pictures folder (made if missing), where saved pictures
     * show in the gallery.
     */
    public static File getLinkPublicDirectory(Context context, String dirName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
