/*
 * Static helpers for a log collector's file store: they read a time range encoded in each log
 * file's name, list and sort log files, clear and create directories, zip a chosen set of files,
 * and match compressed files against query records. Times come from fixed positions in the name:
 * the first 13 characters hold the start time and characters 14 to 26 hold the end time.
 * getStartTime and getEndTime therefore drive both the sorting and the query matching.
 * dealSalveQuery lists ".press" files, reads each file's range, and uses getRrcordId and
 * filterFile to place the file under the first overlapping record. It then passes a map keyed by
 * record id to the callback.
 */
package com.cydetec.ljlog.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.bean.FileBean;
import com.cydetec.ljlog.bean.SalvageInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @desc 文件处理接口
 */
public class KeLogFileUtils {
    /**
     * Returns 0 for a null or missing file, a name shorter than 13 characters, or a non-numeric
     * prefix; for example, a name starting "1600000000000_" yields 1600000000000.
     */
    public static long getStartTime(File file) {
        long startTime = 0;
        if (file != null && file.exists()) {
            if (file.getName().length() < 13) {
                return startTime;
            }
            try {
                startTime = Long.parseLong(file.getName().substring(0, 13));
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return startTime;
    }

    /**
     * Parses the 13 characters after the one-character separator at index 13 (indices 14 to 26),
     * so the name needs at least 27 characters; otherwise, or on a parse failure, 0 is returned.
     */
    public static long getEndTime(File file) {
        long endTime = 0;
        if (file != null && file.exists()) {
            if (file.getName().length() < 27) {
                return endTime;
            }
            try {
                endTime = Long.parseLong(file.getName().substring(14, 27));
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return endTime;
    }

    /**
     * 获取当前设备可用内存(单位：B)
     */
    public static long getAvailMemory() {
        // Without an application there is no context for reaching ActivityManager, so 0 is
        // returned.
        if (KeLogCollectManager.getInstance().getApplication() == null) {
            return 0;
        }
        Application app = KeLogCollectManager.getInstance().getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills availMem in place, in bytes.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * 获取log目录的List
     *
     * @param dirPath log文件目录
     * @return logs目录的File集合
     */
    public static List<File> getSortListFile(File dirPath) {
        List<File> localFiles = new ArrayList<>();
        if (dirPath == null || !dirPath.exists() || !dirPath.isDirectory()) {
            return localFiles;
        }
        // Returns the empty list when listing fails or the directory has no entries.
        if (dirPath.listFiles() == null || dirPath.listFiles().length == 0) {
            return localFiles;
        }
        File[] files = dirPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null || !pathname.exists()) {
                    return false;
                }
                // A name of 13 characters or fewer is only a bare start time, so such files are
                // excluded and only names with more after the timestamp are kept.
                if (pathname.getName().length() <= 13) {
                    return false;
                }
                return true;
            }
        });
        for (File file : files) {
            if (file != null && file.exists()) {
                localFiles.add(file);
            }
        }
        // A single file needs no sorting.
        if (localFiles.size() <= 1) {
            return localFiles;
        }

        // Collections.sort is stable, so files with equal start times keep their listing order.
        Collections.sort(localFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Equal start times compare as equal; files with
                // unparsable names all sort as start time 0 and come first.
                long t1 = getStartTime(o1);
                long t2 = getStartTime(o2);
                // Comparing explicitly avoids casting the long difference to int, which could
                // overflow for timestamps this large.
                return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
            }
        });
        return localFiles;
    }

    /**
     * 清除日志相关内容
     *
     * @param path 日志文件路径
     */
    public static void clearFiles(String path) {
        if (path == null) {
            return;
        }
        File dirPath = new File(path);
        if (!dirPath.exists()) {
            return;
        }
        File[] files = dirPath.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
             if (file != null && file.exists()) {
                    // Deletes only files whose name is exactly 13 characters or ends in ".log";
                    // every other entry is left in place.
                    if (file.getName().length() == 13 || file.getName().endsWith(".log")) {
                        file.delete();
                    }
             }
        }
    }

    /**
     * 生成文件夹
     *
     * @param path 文件路径
     */
    public static synchronized void createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // mkdirs also creates any missing parent directories.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 文件压缩
     *
     * @param startTime        开始时间
     * @param endTime          结束时间
     * @param values           压缩文件列表
     * @param queryResultCallBack 回调接口
     */
    public static void compressFile(long startTime, long endTime, List<FileBean> values, final LogCollectSDK.QueryResultCallBack<String> queryResultCallBack) {
        if (values == null || KeLogCollectManager.getInstance().getApplication() == null) {
            return;
        }
        // A null entry leaves a null slot, so srcFiles keeps the same length and order as values.
        String[] srcFiles = new String[values.size()];
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) != null) {
                srcFiles[i] = values.get(i).mNativePath;
            }
        }
        // Prefers the app's external files directory and falls back to the internal cache
        // directory when external storage is unavailable.
        File cacheDir = KeLogCollectManager.getInstance().getApplication().getExternalFilesDir("");
        if (cacheDir == null) {
            cacheDir = KeLogCollectManager.getInstance().getApplication().getCacheDir();
        }
        if (cacheDir == null) {
            return;
        }
        String descPath = cacheDir.getAbsolutePath();
        if (TextUtils.isEmpty(descPath)) {
            return;
        }
        // The archive name joins the two times with an underscore; for example, start 1000 and end
        // 2000 give "1000_2000.zip" in that directory.
        KeLogZipControl.getInstance().compressFiles(srcFiles, descPath + File.separator + startTime + "_" + endTime + ".zip", new KeLogZipControl.ZipResultCallBack() {
            @Override
            public void zipResultCallBack(String filePath, boolean isSuccess) {
                // Failure is reported as an empty string rather than null, so callers tell the two
                // outcomes apart by emptiness.
                if (isSuccess) {
                    queryResultCallBack.onResultCallback(filePath);
                } else {
                    queryResultCallBack.onResultCallback("");
                }
            }
        });
    }

    /**
     * 生成日志查询结果
     *
     * @param fileListPath       文件列表保存路径
     * @param list               查询记录
     * @param iLogFileCallBack   回调接口
     */
    public static void dealSalveQuery(String fileListPath, List<SalvageInfo> list, LogCollectSDK.ILogFileCallBack iLogFileCallBack) {
        HashMap<String, List<FileBean>> values = new HashMap<>();
        File[] files = getFiles(fileListPath);
        // With no ".press" files, every record maps to an empty list and the callback still fires.
        if (files == null || files.length == 0) {
            for (SalvageInfo info : list) {
                values.put(info.getRecordId(), Collections.<FileBean>emptyList());
            }
            iLogFileCallBack.queryLog(values);
            return;
        }
        for (File file : files) {
            if (file != null && file.exists()) {
                long start = getStartTime(file);
                long end = getEndTime(file);
                // Skips files whose encoded range is missing (0) or not strictly increasing.
                if (start >= end || start == 0L || end == 0L) {
                    continue;
                }
                // A file is assigned only to the first matching record in list order, even when it
                // overlaps several records.
                String recordId = getRrcordId(start, end, list);
                if (TextUtils.isEmpty(recordId)) {
                    continue;
                }
                FileBean fileBean = new FileBean(start, end, file.getAbsolutePath());
                // Each record's list is created on first use and filled in directory listing
                // order, without sorting.
                List<FileBean> fileBeanList = values.get(recordId);
                if (fileBeanList == null) {
                    fileBeanList = new LinkedList<>();
                }
                fileBeanList.add(fileBean);
                values.put(recordId, fileBeanList);
            }
        }
        // Records that matched no file still get an empty list, so every record id appears as a
        // key.
        for (SalvageInfo info : list) {
            if (!values.containsKey(info.getRecordId())) {
                values.put(info.getRecordId(), Collections.<FileBean>emptyList());
            }
        }
        iLogFileCallBack.queryLog(values);
    }

    /**
     * 获取日志目录文件列表
     *
     * @param fileListPath 日志目录地址
     * @return 日志目录文件列表
     */
    private static File[] getFiles(String fileListPath) {
        File dirPath = new File(fileListPath);
        if (!dirPath.exists()) {
            return new File[0];
        }
        return dirPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Only names ending in ".press" pass this filter; a missing directory yields an
                // empty array instead.
                return pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press");
            }
        });
    }

    /**
     * 查询日志
     *
     * @param start  开始时间
     * @param end    结束时间
     * @param infos  查询记录
     */
    private static String getRrcordId(long start, long end, List<SalvageInfo> infos) {
        // Returns null when no record overlaps, and the caller treats an empty or null id as no
        // match.
        if (infos == null || infos.size() == 0) {
            return null;
        }
        for (SalvageInfo info : infos) {
            if (info == null) {
                continue;
            }
            if (filterFile(start, end, info)) {
                return info.getRecordId();
            }
        }
        return null;
    }

    /**
     * 日志过滤
     *
     * @param start  日志开始时间
     * @param end    日志结束时间
     * @param info   查询的日志段
     */
    private static boolean filterFile(long start, long end, SalvageInfo info) {
        if (info == null) {
            return false;
        }
        // Records whose start time is not before their end time never match.
        if (info == null || info.getStartTime() >= info.getEndTime()) {
            return false;
        }
        // The three tests match a file range that contains the record's start, contains the
        // record's end, or lies strictly inside the record, which together cover every overlap of
        // the closed ranges. For example, file 100–200 against record 150–300 matches the first
        // test, while file 100–140 matches none.
        if ((start <= info.getStartTime() && end >= info.getStartTime()) ||
                (start <= info.getEndTime() && end >= info.getEndTime()) ||
                (start > info.getStartTime() && end < info.getEndTime())) {
            return true;
        }
        return false;
    }
}
