package com.cydetec.common.log.upload;

import android.content.Context;
import android.util.Log;

import com.cydetec.common.log.internal.LogFileProvider;
import com.cydetec.common.log.internal.LogHelper;
import com.cydetec.common.log.internal.util.LogFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads the log files: packs every process's log files into one zip in the push folder
 * ({@link LogFileUtil#getPushDir}, cut into 4 MB pieces), then hands each file of that folder to
 * the {@link UploadDependency}, one after the other. A file that went up is deleted; on the first
 * failure the upload stops and the rest stays for the next upload. The callback hears the end.
 */
public class UploadManager {

    private static final String TAG = "UploadManager";
    private static final UploadManager INSTANCE = new UploadManager();

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private Context mContext;
    private UploadDependency mUploadDependency;
    private UploadCallback mUploadCallback;
    private volatile boolean mUploading;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setUploadDependency(UploadDependency dependency) {
        mUploadDependency = dependency;
    }

    public void setUploadCallback(UploadCallback callback) {
        mUploadCallback = callback;
    }

    public boolean isUploading() {
        return mUploading;
    }

    public void uploadLog() {
        final UploadCallback callback = mUploadCallback;
        final UploadDependency dependency = mUploadDependency;
        if (dependency == null) {
            if (callback != null) {
                callback.onUploadFinished(new Exception("no upload dependency"));
            }
            return;
        }
        mUploading = true;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    packLogs();
                } catch (IOException e) {
                    finish(callback, e);
                    return;
                }
                uploadNext(dependency, new ArrayList<>(LogFileUtil.getPushFiles(mContext)), callback);
            }
        });
    }

    private void packLogs() throws IOException {
        List<File> logFiles = LogFileProvider.getHistoryLogFiles();
        File pushDir = LogFileUtil.getPushDir(mContext);
        if (logFiles.isEmpty() || pushDir == null) {
            return;
        }
        File zipFile = new File(pushDir, LogFileUtil.getLogZipName(mContext));
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
        boolean packed = false;
        try {
            byte[] buffer = new byte[8192];
            for (File logFile : logFiles) {
                // the process folder keeps the files of different processes apart
                zip.putNextEntry(new ZipEntry(logFile.getParentFile().getName() + "/" + logFile.getName()));
                InputStream in = new FileInputStream(logFile);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
            zip.finish();
            packed = true;
        } finally {
            try {
                zip.close();
            } finally {
                if (!packed && !zipFile.delete()) {
                    LogHelper.internalLog(Log.WARN, TAG, "can't delete incomplete " + zipFile);
                }
            }
        }
        LogFileUtil.splitZipFile(zipFile, mContext);
    }

    private void uploadNext(final UploadDependency dependency, final List<File> files, final UploadCallback callback) {
        if (files.isEmpty()) {
            finish(callback, null);
            return;
        }
        final File file = files.remove(0);
        dependency.uploadLog(file, new UploadCallback() {
            @Override
            public void onUploadFinished(final Exception e) {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null) {
                            finish(callback, e);
                            return;
                        }
                        if (!file.delete()) {
                            LogHelper.internalLog(Log.WARN, TAG, "can't delete uploaded " + file);
                        }
                        uploadNext(dependency, files, callback);
                    }
                });
            }
        });
    }

    private void finish(UploadCallback callback, Exception e) {
        mUploading = false;
        if (callback != null) {
            callback.onUploadFinished(e);
        }
    }
}
