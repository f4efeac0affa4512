/*
 * Resolves where log files live on external storage and collects the ones already written.
 * getLogFileDirBase builds the shared root cydetec/<package>/log. getLogFileDir builds a
 * per-process subfolder under that root. getHistoryLogFiles gathers .xlog and .txt files from
 * those subfolders. Both directory methods first need external storage to be mounted, and they use
 * the public storage root only when both storage permissions are granted, otherwise the app's
 * external cache dir. Each creates its directory if it is missing and returns null if it cannot.
 */
package com.cydetec.common.log.internal;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.internal.util.PermissionUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Description: 日志文件生成
 */
public class LogFileProvider {
    /**
     * Extension of log files in the per-process folders. getHistoryLogFiles accepts it alongside
     * the .txt suffix.
     */
    private static final String LOG_FILE_SUFFIX = ".xlog";
    public static final String TXT_FILE_SUFFIX = ".txt";
    //格式是lianjia/packageName/log
    private static final String LOG_FILE_DIR_BASE = "cydetec/%s/log";
    //格式是lianjia/packageName/log/processName
    private static final String LOG_FILE_DIR = "cydetec/%s/log/%s";
    /**
     * Tag passed to LogHelper.internalLog when a directory cannot be created.
     */
    private static final String TAG = "LogFileProvider";

    /**
     * Returns the shared log root cydetec/<package>/log under external storage, or null when
     * storage is not mounted or the directory cannot be created. Falls back to the app's external
     * cache dir unless both storage permissions are granted.
     */
    public static File getLogFileDirBase() {
        if (isSdCardAvailable()) {
            Context appContext = LogSdk.getContext();
            File parentFile = appContext.getExternalCacheDir();
            // Both permissions must pass: the varargs check returns false at the first one that
            // fails, which leaves the cache dir as the parent.
            if (PermissionUtil.hasPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                parentFile = Environment.getExternalStorageDirectory();
            }
            //格式是lianjia/packageName/log
            String logFilePathToBind = String.format(Locale.US, LOG_FILE_DIR_BASE, appContext.getPackageName());
            File logFile = new File(parentFile, logFilePathToBind);
            // An existing directory is returned as is. mkdirs runs only when the directory is
            // absent, and it is tried a second time on the same path before the method gives up
            // with null.
            if (!logFile.exists()) {
                if (!logFile.mkdirs()) {
                    logFile = (new File(parentFile, logFilePathToBind));
                    LogHelper.internalLog(Log.DEBUG, TAG, "can't create cache dir, external ExternalStorageDirectory return false");
                    if (!logFile.mkdirs()) {
                        LogHelper.internalLog(Log.DEBUG, TAG, "can't create cache dir, mkdirs return false");
                        return null;
                    }
                }
            }
            return logFile;
        } else {
            return null;
        }
    }

    /**
     * Per-process log directory. The folder is the last package segment plus the process name with
     * ':' turned into '_', e.g. package "com.a.app" and process ":push" give
     * "cydetec/com.a.app/log/app_push".
     */
    public static File getLogFileDir(String processName) {
        if (isSdCardAvailable()) {
            Context appContext = LogSdk.getContext();
            //日志保存目录
            String packageName = appContext.getPackageName();
            int index = packageName.lastIndexOf(".");
            String lastPackageName = packageName;
            // The bounds check keeps the full package name when it has no dot or ends with one, so
            // "app" stays "app" and "com.a." stays "com.a.".
            if (index >= 0 && index + 1 < packageName.length()) {
                lastPackageName = packageName.substring(index + 1);
            }

            String folderName = lastPackageName;
            // A null, empty or lone ":" process name leaves the folder as just the last package
            // segment, e.g. "app".
            if (!TextUtils.isEmpty(processName) && !":".equals(processName)) {
                folderName = folderName + processName.replace(':', '_');
            }
            // The parent is chosen as in getLogFileDirBase, so each per-process folder sits
            // directly under the base directory, where getHistoryLogFiles looks for it.
            File parentFile = appContext.getExternalCacheDir();
            if (PermissionUtil.hasPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                parentFile = Environment.getExternalStorageDirectory();
            }
            String logFilePathToBind = String.format(Locale.US, LOG_FILE_DIR, packageName, folderName);
            File logFile = new File(parentFile, logFilePathToBind);
            if (!logFile.exists()) {
                if (!logFile.mkdirs()) {
                    logFile = (new File(parentFile, logFilePathToBind));
                    LogHelper.internalLog(Log.DEBUG, TAG, "can't create cache dir, external ExternalStorageDirectory return false");
                    if (!logFile.mkdirs()) {
                        LogHelper.internalLog(Log.DEBUG, TAG, "can't create cache dir, mkdirs return false");
                        return null;
                    }
                }
            }
            return logFile;
        } else {
            return null;
        }
    }

    public static List<File> getHistoryLogFiles() {
        List<File> historyLogFileList = new ArrayList<>();
        // A null base (storage unmounted or directory not creatable) yields an empty list rather
        // than null, so callers can iterate the result directly.
        File logHostoryFile = getLogFileDirBase();
        if (logHostoryFile == null) {
            return historyLogFileList;
        }
        // The filter matches on the name suffix only, so a directory whose name ends in .xlog or
        // .txt would also pass.
        FilenameFilter logFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                //cache/xxx.xlog
                if (name.endsWith(LOG_FILE_SUFFIX) || name.endsWith(".txt")) {
                    return true;
                }
                return false;
            }
        };
        // Only subdirectories are scanned, and only one level deep. Log files lying directly in
        // the base folder, or nested further down, are not collected.
        File[] fileArray = logHostoryFile.listFiles();
        if (fileArray != null) {
            for (File currentFile : fileArray) {
                // cache/进程名 目录（增加目录名使得log文件区分进程的log）
                if (currentFile.isDirectory()) {
                    File[] fileArray2 = currentFile.listFiles(logFilter);
                    if (fileArray2 != null) {
                        historyLogFileList.addAll(Arrays.asList(fileArray2));
                    }
                }
            }
        }
        return historyLogFileList;
    }

    private static boolean isSdCardAvailable() {
        // Availability needs the mounted state and an existing root directory. A read-only mount
        // reports a different state string and so counts as unavailable.
        File sdCardDir = Environment.getExternalStorageDirectory();
        String sDStateType = Environment.getExternalStorageState();
        if (sDStateType.equals(Environment.MEDIA_MOUNTED) && sdCardDir != null && sdCardDir.exists()) {
            return true;
        } else {
            return false;
        }
    }
}
