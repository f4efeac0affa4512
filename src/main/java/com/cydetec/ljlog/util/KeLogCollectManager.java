/*
 * Singleton through which log lines are written and stored log files are looked up. In the main
 * process lines go straight to the Printer given to init. In other processes they are forwarded
 * through AIDLManager when multi-process logging is on, and in both cases only while enable is
 * true. A query first has the current log file closed and compressed, then lists the .press files
 * and keeps those whose start and end times, read through KeLogFileUtils, overlap the asked range.
 * The results are answered through callbacks. The Application is held weakly and is needed for the
 * query path without a printer and for startAIDL.
 */
package com.cydetec.ljlog.util;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.prirevio.process.connect.SubGetMainConnHolder;
import com.cydetec.ljlog.LogCollectSDK;
import com.cydetec.ljlog.aidl.AIDLManager;
import com.cydetec.ljlog.bean.FileBean;
import com.cydetec.ljlog.bean.SalvageInfo;
import com.cydetec.ljlog.file.printe.Printer;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class KeLogCollectManager {

    private final static String TAG = "CollectManager";

    private static KeLogCollectManager instance;
    private boolean enable;
    /**
     * Chooses between writing locally and forwarding in printer; it stays false until
     * setIsMainProgress sets it, so until then lines are forwarded.
     */
    private boolean mainProgress;
    private boolean isDebug;
    private boolean multiProcessEnable = false;

    private LogCollectSDK.LogCollectError logCollectError;

    /**
     * Held weakly, so getApplication can return null once the application is gone; its users check
     * for that.
     */
    private WeakReference<Application> application;

    private Printer filePrinter;

    public void setMultiProcessEnable(boolean multiProcessEnable) {
        this.multiProcessEnable = multiProcessEnable;
    }

    private KeLogCollectManager() {
    }

    public static KeLogCollectManager getInstance() {
        if (instance == null) {
            instance = new KeLogCollectManager();
        }
        return instance;
    }

    public void init(Printer filePrinter) {
        this.filePrinter = filePrinter;
    }


    public void setLogCollectError(LogCollectSDK.LogCollectError logCollectError) {
        this.logCollectError = logCollectError;
    }

    /**
     * 打印日志过程中出现的报错信息。
     *
     * @param exception 输出日志报错信息
     */
    public void LogError(Exception exception) {
        // The error is counted on the callback object before it is handed over; with no callback
        // set, nothing happens.
        if (this.logCollectError != null) {
            this.logCollectError.errorNumber++;
            this.logCollectError.exception(exception);
        }
    }


    public void printer(String println) {
        if (mainProgress) {
            if (filePrinter != null && enable) {
                filePrinter.println(println);
            }
        } else {
            if (enable && multiProcessEnable) {
                try {
                    // Failures of the cross-process call are printed and swallowed, so a failed
                    // forward never reaches the caller.
                    AIDLManager.getInstance().log(println);
                } catch (Exception remoteException) {
                    remoteException.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike printer, ignores the process flag and drops empty or null lines.
     */
    public void mainPrint(String println) {
        if (filePrinter != null && enable && !TextUtils.isEmpty(println)) {
            filePrinter.println(println);
        }
    }


    /**
     * Without a printer, the query falls back to the ljcollect folder in app storage. If the
     * printer folder holds a current log that starts before endTime, the printer first rolls it,
     * so its recent lines are compressed and included, and the search runs in that callback.
     * Otherwise the .press files are searched at once. A missing folder answers null rather than
     * an empty list.
     */
    public void getFilesPath(final long startTime, final long endTime, final LogCollectSDK.QueryResultCallBack<List<FileBean>> queryResultCallBack) {
        if (filePrinter == null) {
            noPrintQuery(startTime, endTime, queryResultCallBack);
            return;
        }

        final File file = new File(filePrinter.getFolderPath());

        if (!file.exists()) {
            queryResultCallBack.onResultCallback(null);
            return;
        }

        if (needChangeFile(endTime, file)) {
            filePrinter.changeFile(new KeLogCompressManager.CompressResultCallBack() {
                @Override
                public void compressResult(boolean result) {
                    File[] files = getFiles();
                    selectFile(startTime, endTime, files, queryResultCallBack);
                }
            });
        } else {
            File[] files = getFiles();
            selectFile(startTime, endTime, files, queryResultCallBack);
        }
    }

    /**
     * Uses the external files folder, or the cache folder when that is unavailable, and answers
     * null at each missing step. If the newest uncompressed file holds more than 10 bytes, it is
     * renamed and the folder compressed before the .press files are listed; otherwise they are
     * listed at once.
     */
    private synchronized void noPrintQuery(final long startTime, final long endTime, final LogCollectSDK.QueryResultCallBack<List<FileBean>> queryResultCallBack) {
        if (getApplication() == null) {
            queryResultCallBack.onResultCallback(null);
            return;
        }

        File externalFilesDir = getApplication().getExternalFilesDir("");
        if (externalFilesDir == null) {
            externalFilesDir = getApplication().getCacheDir();
        }
        if (externalFilesDir == null) {
            queryResultCallBack.onResultCallback(null);
            return;
        }

        String absolutePath = externalFilesDir.getAbsolutePath();
        if (TextUtils.isEmpty(absolutePath)) {
            queryResultCallBack.onResultCallback(null);
            return;
        }

        final File logFile = new File(absolutePath + File.separator + "ljcollect");
        if (!logFile.exists()) {
            queryResultCallBack.onResultCallback(null);
            return;
        }

        String lastFileName = getLastFileName(logFile);

        File lastFile = TextUtils.isEmpty(lastFileName) ? null : new File(lastFileName);

        if (lastFile != null && lastFile.exists() && lastFile.length() > 10) {
            changeFile(lastFile, logFile.getAbsolutePath(), new KeLogCompressManager.CompressResultCallBack() {
                @Override
                public void compressResult(boolean result) {
                    File[] files = logFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press");
                        }
                    });

                    selectFile(startTime, endTime, files, queryResultCallBack);
                }
            });
        } else {
            File[] files = logFile.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press");
                }
            });

            selectFile(startTime, endTime, files, queryResultCallBack);
        }
    }

    /**
     * Renames the file first, then starts compression of the whole folder; the callback runs when
     * compression reports back.
     */
    private void changeFile(File lastFile, String filesPath, KeLogCompressManager.CompressResultCallBack compressResultCallBack) {
        changeFileName(lastFile);
        KeLogCompressManager.getInstance().compress(filesPath, compressResultCallBack, null);
    }

    private void changeFileName(File lastFile) {
        if (lastFile != null && lastFile.exists()) {
            // A 13-character name gains "_" plus a 13-digit millisecond count, so the new length
            // of 27 no longer matches the filter in getLastFileName.
            lastFile.renameTo(new File(lastFile.getAbsolutePath() + "_" + System.currentTimeMillis()));
        }
    }

    /**
     * Looks only at names of exactly 13 characters ending in neither .log nor .press, and returns
     * the path of the one with the largest start time, or an empty string. Because n == time is
     * checked after each max, a later file with an equal time wins: with times 5, 9, 9 the third
     * file is picked.
     */
    private String getLastFileName(File logFile) {
        File[] files = logFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return (pathname != null && pathname.getName() != null && !pathname.getName().endsWith(".log")
                        && !pathname.getName().endsWith(".press") && pathname.getName().length() == 13);
            }
        });

        if (files == null || files.length == 0) {
            return "";
        }

        long n = 0;
        File targetFile = null;

        for (File file : files) {
            long time = KeLogFileUtils.getStartTime(file);

            n = Math.max(n, time);

            if (n == time) {
                targetFile = file;
            }
        }

        if (targetFile != null && targetFile.exists()) {
            return targetFile.getAbsolutePath();
        }

        return "";
    }


    /**
     * Checks only the first listed file whose name has 10 to 20 characters. It is true when that
     * file's start time is known (non-zero) and lies before endTime, so the asked range reaches
     * into the open file.
     */
    private boolean needChangeFile(long endTime, File file) {
        File[] listFiles = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return (pathname != null && pathname.getName() != null && pathname.getName().length() >= 10 && pathname.getName().length() <= 20);
            }
        });

        if (listFiles.length == 0) {
            return false;
        }

        if (listFiles[0].exists()) {
            long startTime = KeLogFileUtils.getStartTime(listFiles[0]);

            if (startTime == 0) {
                return false;
            }

            return (startTime < endTime);
        }

        return false;
    }

    /**
     * Files whose stored times are zero or not increasing are skipped. A file is kept when endTime
     * falls in (start, end], startTime falls in [start, end), or the query covers it. Example: a
     * file 100–200 matches a query 150–300 through the second test, but a query 200–300 fails all
     * three because 200 < 200 is false.
     */
    private void selectFile(long startTime, long endTime, File[] files, LogCollectSDK.QueryResultCallBack<List<FileBean>> queryResultCallBack) {
        if (queryResultCallBack == null) {
            return;
        }

        if (files == null || files.length == 0) {
            queryResultCallBack.onResultCallback(new ArrayList<FileBean>());
            return;
        }

        List<FileBean> fileList = new ArrayList<FileBean>();

        for (File file : files) {
            if (file != null && file.exists()) {
                long fileStartTime = KeLogFileUtils.getStartTime(file);
                long fileEndTime = KeLogFileUtils.getEndTime(file);
                if (fileStartTime < fileEndTime && fileStartTime != 0L && fileEndTime != 0L) {
                    if (endTime <= fileEndTime && endTime > fileStartTime || (startTime >= fileStartTime && startTime < fileEndTime) || (startTime < fileStartTime && endTime > fileEndTime)) {
                        FileBean bean = new FileBean(fileStartTime, fileEndTime, file.getAbsolutePath());
                        fileList.add(bean);
                    }
                }
            }
        }

        queryResultCallBack.onResultCallback(fileList);
    }


    /**
     * Returns the smallest non-zero start time among names of at least 10 characters, or 0 when
     * there is no printer, folder or dated file.
     */
    public long getFileLastTime() {
        if (filePrinter == null) {
            return 0;
        }

        final File file = new File(filePrinter.getFolderPath());

        if (!file.exists()) {
            return 0;
        }

        File[] listFiles = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return (pathname != null && pathname.getName() != null && pathname.getName().length() >= 10);
            }
        });

        if (listFiles == null) {
            return 0;
        }

        long startTime = 0;

        for (File logFile : listFiles) {
            long fileStartTime = KeLogFileUtils.getStartTime(logFile);

            if (fileStartTime != 0 && (startTime == 0 || startTime > fileStartTime)) {
                startTime = fileStartTime;
            }
        }

        return startTime;
    }


    /**
     * A null callback or empty list only logs a warning, and no callback follows. Without a
     * printer, each record id maps to an empty list so the caller still gets one answer; duplicate
     * ids collapse into one key.
     */
    public void queryLogFile(final List<SalvageInfo> SalvageInfoList, final LogCollectSDK.ILogFileCallBack iLogFileCallBack) {
        if (iLogFileCallBack == null) {
            Log.w(TAG, "queryLogFile >> ILogFileCallBack is null.");
            return;
        }

        if (SalvageInfoList == null || SalvageInfoList.isEmpty()) {
            Log.w(TAG, "queryLogFile >> SalvageInfoList is null.");
            return;
        }

        if (filePrinter == null) {
            Log.w(TAG, "queryLogFile >> filePrinter is null or enable:" + enable);
            HashMap<String, List<FileBean>> fileMap = new HashMap<>();

            for (SalvageInfo salvageInfo : SalvageInfoList) {
                fileMap.put(salvageInfo.getRecordId(), Collections.<FileBean>emptyList());
            }

            iLogFileCallBack.queryLog(fileMap);
        } else {
            salvageQuery(SalvageInfoList, iLogFileCallBack);
        }
    }


    private void salvageQuery(final List<SalvageInfo> SalvageInfoList, final LogCollectSDK.ILogFileCallBack iLogFileCallBack) {
        if (filePrinter == null) {
            Log.w(TAG, "queryLogFile >> filePrinter is null or enable:" + enable);
            HashMap<String, List<FileBean>> fileMap = new HashMap<>();

            for (SalvageInfo salvageInfo : SalvageInfoList) {
                fileMap.put(salvageInfo.getRecordId(), Collections.<FileBean>emptyList());
            }

            iLogFileCallBack.queryLog(fileMap);
            return;
        }

        // The printer is read again inside the callback because the callback runs after the roll
        // finishes.
        filePrinter.changeFile(new KeLogCompressManager.CompressResultCallBack() {
            @Override
            public void compressResult(boolean result) {
                if (filePrinter != null) {
                    KeLogFileUtils.dealSalveQuery(filePrinter.getFolderPath(), SalvageInfoList, iLogFileCallBack);
                }
            }
        });
    }


    /**
     * listFiles may return null; selectFile treats that the same as no files.
     */
    private File[] getFiles() {
        if (filePrinter == null) {
            return new File[0];
        }

        File file = new File(filePrinter.getFolderPath());

        if (!file.exists()) {
            return new File[0];
        }

        return file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return (pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press"));
            }
        });
    }

    public void clearFiles() {
        if (filePrinter == null) {
            return;
        }

        KeLogFileManager.getInstance().clearFile(filePrinter.getFolderPath());
    }


    public void enable(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setApplication(Application application) {
        this.application = new WeakReference<>(application);
    }

    public Application getApplication() {
        return application != null ? application.get() : null;
    }

    /**
     * Runs the range query, then passes the matched files and the original range to
     * KeLogFileUtils.compressFile, which answers through queryResultCallBack.
     */
    public void getCompressFilesPath(final long startTime, final long endTime, final LogCollectSDK.QueryResultCallBack<String> queryResultCallBack) {
        getFilesPath(startTime, endTime, new LogCollectSDK.QueryResultCallBack<List<FileBean>>() {
            @Override
            public void onResultCallback(List<FileBean> tasks) {
                KeLogFileUtils.compressFile(startTime, endTime, tasks, queryResultCallBack);
            }
        });
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean getDebug() {
        return isDebug;
    }

    public void setIsMainProgress(boolean enable) {
        this.mainProgress = enable;
    }


    /**
     * Needs setApplication first and returns quietly otherwise. After the connection holder is set
     * up, keepConnect(false) is called on its client if one exists.
     */
    public void startAIDL() {
        if (application == null || application.get() == null) {
            return;
        }

        SubGetMainConnHolder.Companion.init(this.application.get());
        if (SubGetMainConnHolder.Companion.getInstance().getMClient() != null) {
            SubGetMainConnHolder.Companion.getInstance().getMClient().keepConnect(false);
        }
    }
}
