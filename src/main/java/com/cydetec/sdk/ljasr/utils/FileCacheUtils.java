package com.cydetec.sdk.ljasr.utils;

import android.content.Context;

import java.io.File;

public class FileCacheUtils {
    /** The folder of the recordings: <cacheDir>/asr, made if missing. */
    public static File getAsrCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "asr");
        dir.mkdirs();
        return dir;
    }
}
