/*
 * Process-wide wrapper around the FileDownloader library that starts downloads described by
 * DownloadItem objects and reports to an optional DownloadListener. startDownload fills in a
 * default file path, configures and starts a library task, and stores the returned id on the item.
 * The task's callbacks check the file against the item's server MD5 and map pauses and library
 * errors onto DownloadException codes. deleteDownload clears a task through the library, using the
 * item's id and path.
 */
package com.cydetec.slowway.downloadmanager;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.base.HashUtil;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Map;

public class DownloadManager {
    private final static String TAG = "LJ_DOWNLOAD_MANAGER";

    /**
     * Holds only the application context, so the singleton does not keep an Activity alive.
     */
    private Context mApplicationContext;

    public interface DownloadListener {
        void onProgressChanged(DownloadItem downloadItem, int percent);

        void onCompleted(DownloadItem downloadItem, String path);

        void onError(DownloadItem downloadItem, DownloadException e);
    }

    private DownloadManager(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance. A
     * context passed on later calls is ignored.
     */
    private volatile static DownloadManager sInstance;

    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    public int startDownload(DownloadItem downloadItem) {
        return startDownload(downloadItem, null);
    }

    public int startDownload(final DownloadItem downloadItem, final DownloadListener listener) {
        if (downloadItem == null || TextUtils.isEmpty(downloadItem.getDownloadUrl())) {
            LogUtil.d(TAG, "--- invalid download item ---");
            // A null item or an empty URL returns -1 without creating a task.
            return -1;
        }

        if (TextUtils.isEmpty(downloadItem.getFilePath())) {
            LogUtil.w(TAG, "--- download with empty file path. Replace it with app fileDir and url's md5 ---");
            // Example: with no path set, the file goes to the app's files directory and is named
            // after the MD5 of the URL, so the same URL always maps to the same file.
            downloadItem.setFilePath(mApplicationContext.getFilesDir().getPath() + File.separator + HashUtil.md5(downloadItem.getDownloadUrl()));
        }

        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(downloadItem.getDownloadUrl())
                .setPath(downloadItem.getFilePath())
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(HashUtil.md5(downloadItem.getDownloadUrl()))
                .setWifiRequired(downloadItem.isWifiRequired())
                .setAutoRetryTimes(downloadItem.getAutoRetryTimes())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Example: 250 of 1000 bytes gives 25. With totalBytes 0, the double
                        // division yields NaN or Infinity, which the int cast turns into 0 or
                        // Integer.MAX_VALUE.
                        int percent = (int) ((double) soFarBytes * 1.f / (double) totalBytes * 100.f);
                        LogUtil.d(TAG, "---downloading in progress " + percent + "---id: " + task.getId());
                        if (listener != null) listener.onProgressChanged(downloadItem, percent);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        //do MD5 check
                        String fileMd5 = StringUtil.toHexString(HashUtil.getFileMd5(downloadItem.getFilePath()));
                        // An empty server MD5 skips the check; otherwise the two hex digests are
                        // compared without regard to case, by lowercasing both.
                        boolean md5IsCorrect = TextUtils.isEmpty(downloadItem.getServerMd5()) ||
                                TextUtils.equals(fileMd5.toLowerCase(), downloadItem.getServerMd5().toLowerCase());

                        if (md5IsCorrect) {
                            //MD5 Correct
                            LogUtil.d(TAG, "--- download complete tast: " + task.getId() + "---");
                            if (listener != null)
                                listener.onCompleted(downloadItem, task.getPath());
                        } else {
                            //MD5 Error, delete wrong file
                            LogUtil.d(TAG, "--- download complete with Exception: MD5 not match --- fileMD5: "
                                    + fileMd5 + " serverMD5: " + downloadItem.getServerMd5());
                            // The mismatched download is cleared through deleteDownload before the
                            // listener is told of the error.
                            deleteDownload(downloadItem);
                            if (listener != null) {
                                listener.onError(downloadItem, new DownloadException("file md5 not match with sever", DownloadException.ERROR_CODE_MD5_NOT_MATCH));
                            }
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A pause reaches the listener as an error with ERROR_CODE_TASK_CLEARED,
                        // so callers see it as a cancelled download and not a resumable state.
                        super.paused(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "--- download paused ---");
                        if (listener != null) {
                            listener.onError(downloadItem, new DownloadException("下载被取消 ", DownloadException.ERROR_CODE_TASK_CLEARED));
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtil.d(TAG, "--- download complete with error: " + e.getMessage() + " ---");
                        // Library errors are wrapped with the default ERROR_CODE_OTHER.
                        if (listener != null) listener.onError(downloadItem, new DownloadException(e));
                    }

                });

        // Headers are added before start, so they are in place when the task begins.
        if (downloadItem.getHeaderParams() != null) {
            Map<String, String> headerParams = downloadItem.getHeaderParams();
            for (Map.Entry<String, String> eachEntry : headerParams.entrySet()) {
                downloadTask.addHeader(eachEntry.getKey(), eachEntry.getValue());
            }
        }

        int downloadId = downloadTask.start();
        // The library's id is stored on the item as well as returned.
        downloadItem.setDownloadId(downloadId);

        return downloadId;
    }

    public boolean deleteDownload(DownloadItem downloadItem) {
        // A null item, or an id of -1, returns false without calling the library.
        if (downloadItem == null || downloadItem.getId() == -1) {
            return false;
        }

        return FileDownloader.getImpl().clear(downloadItem.getId(), downloadItem.getFilePath());
    }
}
