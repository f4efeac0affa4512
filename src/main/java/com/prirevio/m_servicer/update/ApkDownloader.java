/*
 * Downloads an installer package to one fixed file under the app cache directory through the
 * FileDownloader library, and reports progress, completion and errors to one optional listener. A
 * single process-wide instance holds the path, the latest task id, the listener and a busy flag,
 * and both the library callbacks and stopDownload read and change them. startDownload deletes any
 * old file, then starts a task whose callbacks update the flag. On completion the listener gets
 * the path, or, if no listener is set, the install prompt Activity is started. The listener is
 * read at each callback, so one set after startDownload still gets later reports.
 */
package com.prirevio.m_servicer.update;

import android.content.Context;

import com.prirevio.m_servicer.utils.FileUtils;
import com.prirevio.m_servicer.utils.LibConfig;
import com.cydetec.common.utils.base.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * 下载安装包到本地
 */
public class ApkDownloader {
    /**
     * Used both as the log tag and as the tag set on each task.
     */
    private final static String DOWNLOAD_TAG = "download_tag";
    /**
     * Created on the first getInstance call and kept for the process; later calls ignore their
     * context.
     */
    private static ApkDownloader mInstance;
    /**
     * Starts as the cache path and is replaced by the finished task's path; the error callback
     * deletes whatever this holds.
     */
    private String mFilePath;
    /**
     * Id of the most recent task only; stopDownload pauses this one, so starting a second download
     * replaces the handle to the first.
     */
    private int mDownloadId;
    private DownloadListener mListener;
    /**
     * True only from the first progress callback until completion, error or stopDownload, so it is
     * still false between start and the first progress report.
     */
    private boolean downloading;

    private ApkDownloader(Context context) {
        // 安装包在本地的存储路径
        mFilePath = FileUtils.getCacheDirectory(context) + "/PrirevioFuWuZhe/FuWuZhe.apk";
        downloading = false;
    }

    /**
     * Synchronized so two threads can't each construct an instance; the context is used once, to
     * resolve the cache directory.
     */
    public static synchronized ApkDownloader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApkDownloader(context);
        }
        return mInstance;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Writes to the instance's current mFilePath, which after a completed download is the task's
     * reported path.
     */
    public void startDownload(final String apkUrl) {
        download(apkUrl, mFilePath);
    }

    /**
     * 启动下载，
     *
     * @param apkUrl   apk地址
     * @param filePath 保存路径
     * @return 下载ID。
     */
    private int download(final String apkUrl, final String filePath) {
        // 提前删除缓存的apk
        deleteApkFile(filePath);
        // 300 sets how many progress callbacks the library sends over the whole download, and 400
        // is the minimum milliseconds between its speed samples. The returned id is kept so
        // stopDownload can pause this task.
        mDownloadId = FileDownloader.getImpl().create(apkUrl)
                .setPath(filePath)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(DOWNLOAD_TAG)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        downloading = true;
                        // Truncated integer percent: 512 of 2048 bytes gives 25. A totalBytes of 0
                        // makes the double division infinite or NaN, which casts to
                        // Integer.MAX_VALUE or 0.
                        int progress = (int) (soFarBytes * 1.0 / totalBytes * 100);
                        LogUtil.d(DOWNLOAD_TAG, "---download apk in progress " + progress + "---" + mListener);
                        if (mListener != null) {
                            mListener.onProgress(progress);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtil.d(DOWNLOAD_TAG, "---download apk completed ---");
                        downloading = false;
                        // Stores the actual path so later getFilePath calls and a later error
                        // cleanup refer to this file.
                        mFilePath = task.getPath();
                        // 如果外部没有接管管理事件，系统默认进行提示安装。
                        if (mListener != null) {
                            mListener.onCompleted(task.getPath());
                        } else {
                            // startInstallActivity adds FLAG_ACTIVITY_NEW_TASK, so a context that
                            // is not an Activity can start the prompt.
                            InstallDialog.startInstallActivity(LibConfig.getContext(), task.getPath());
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtil.e(DOWNLOAD_TAG, "---download apk error ---", e);
                        downloading = false;
                        if (mListener != null) {
                            mListener.onError();
                        }
                        // 下载出错时，删除本地已下载的不完整包。
                        deleteApkFile(mFilePath);
                    }
                })
                .start();
        LogUtil.d(DOWNLOAD_TAG, "---create download id " + mDownloadId + "---");
        return mDownloadId;
    }

    /**
     * 删除apk文件
     */
    private static boolean deleteApkFile(String filePath) {
        // Returns true only when a regular file existed and was deleted; a missing path or a
        // directory gives false, and the callers here ignore the result.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    public void setOnDownloadListener(DownloadListener listener) {
        mListener = listener;
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        // Pauses rather than deletes, so the partial file stays on disk until the next
        // startDownload removes it. Clearing the listener means any later completion falls back to
        // the install prompt.
        LogUtil.d(DOWNLOAD_TAG, "---stop download id " + mDownloadId + "---");
        FileDownloader.getImpl().pause(mDownloadId);
        downloading = false;
        mListener = null;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 下载时事件监听回调
     */
    public interface DownloadListener {
        /**
         * Receives the truncated 0–100 percent computed in the progress callback.
         */
        void onProgress(int progress);

        void onError();

        void onCompleted(String filePath);
    }
}
