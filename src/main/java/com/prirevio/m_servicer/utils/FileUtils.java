/*
 * Finds a cache directory and copies content-URI data into a temporary file there, with name and
 * size lookups through DocumentFile. copyToTempFile calls getCacheDirectory. That method asks
 * isExternalStorageAvailable, which combines the mount state with hasExternalStoragePermission,
 * before trying getExternalCacheDir. It falls back to the internal cache and then to a path built
 * from the package name. The class has only static members and cannot be instantiated.
 */
package com.prirevio.m_servicer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private FileUtils() {
    }

    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    /**
     * Sources are tried in order: the external cache (only when preferExternal is true and storage
     * is usable), then context.getCacheDir, then a path built from the package name. Each step
     * runs only if the previous one gave null.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        if (isExternalStorageAvailable(context) && preferExternal) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.d("FileUtils", "Can't define system cache directory! '%s' will be used." + cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * A NullPointerException or IncompatibleClassChangeError while checking is swallowed and
     * reported as unavailable, so the caller falls back to internal storage.
     */
    private static boolean isExternalStorageAvailable(Context context) {
        try {
            String externalStorageState = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
                return hasExternalStoragePermission(context) && Environment.MEDIA_MOUNTED.equals(externalStorageState);
            }
            Log.w("FileUtils", "The external storage is not mounted");
            return false;
        } catch (NullPointerException ignored) {
        } catch (IncompatibleClassChangeError ignored) {
        }
        return false;
    }

    /**
     * 返回外部缓存目录
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = context.getExternalCacheDir();
        if (dataDir == null) {
            Log.w("FileUtils", "unable to get external cache dir");
            return null;
        }
        // A .nomedia marker is added only when the directory is created here, so media scanners
        // skip it. Failing to create the marker is just logged, and the directory is still
        // returned.
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                Log.w("FileUtils", "Unable to create external cache directory");
                return null;
            }
            try {
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i("FileUtils", "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return dataDir;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE for the calling process or this app. A denial is logged and
     * sends getCacheDirectory to the internal cache.
     */
    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        boolean hasStoragePerm = perm == PackageManager.PERMISSION_GRANTED;
        if (!hasStoragePerm) {
            Log.e("FileUtils", "No external storage permission");
        }
        return hasStoragePerm;
    }

    /**
     * Returns "" when no DocumentFile can be built for the URI.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        DocumentFile file = DocumentFile.fromSingleUri(context, uri);
        if (file != null) {
            return file.getName();
        }

        return "";
    }

    /**
     * True only when the URI resolves to an existing regular file strictly smaller than fileSize
     * bytes. For example, a limit of 1048576 and a file of exactly 1048576 bytes gives false.
     */
    public static boolean fileSizeCheck(Context context, Uri uri, long fileSize) {
        DocumentFile file = DocumentFile.fromSingleUri(context, uri);
        return file != null && file.exists() && file.isFile() && file.length() < fileSize;
    }

    public static File copyToTempFile(Context context, Uri uri, String fileName) {
        // The caller's file name is used as is, so a second copy with the same name overwrites the
        // first. deleteOnExit schedules removal when the JVM exits.
        File tempFile = new File(getCacheDirectory(context), fileName);
        tempFile.deleteOnExit();

        ContentResolver contentResolver = context.getContentResolver();
        try (InputStream inputStream = contentResolver.openInputStream(uri);
             FileOutputStream outputStream = new FileOutputStream(tempFile);) {
            // A null stream yields null. By this point the output stream has already created an
            // empty temp file.
            if (inputStream == null) {
                return null;
            }

            // Copies in 1024-byte chunks until read reports no more data. An IOException is logged
            // and returns null, leaving whatever was written so far.
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException ioException) {
            Log.e("FileUtils", ioException.getMessage());
            return null;
        }
        return tempFile;
    }
}
