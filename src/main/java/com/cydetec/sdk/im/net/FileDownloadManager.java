/*
 * Downloads a URL to a local file through one shared OkHttp client and reports progress, success
 * or failure to a listener. The directory overload builds the target path from the directory and
 * the URL's file name, then hands off to the File overload. That overload adds auth headers for a
 * fixed set of hosts and enqueues the call. The OkHttp worker thread then posts DOWNLOAD_*
 * messages to a Handler, which forwards them to the listener on the caller's Looper.
 */
package com.cydetec.sdk.im.net;

import android.os.Handler;
import android.os.Message;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.api.IMUri;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadManager {
    /**
     * Codes carried in Message.what from the network callback to the Handler, so the three values
     * must stay distinct.
     */
    public static final int DOWNLOAD_FAIL = 0;
    public static final int DOWNLOAD_PROGRESS = 1;
    public static final int DOWNLOAD_SUCCESS = 2;

    /**
     * One client shared by every download, built once when the singleton is created.
     */
    private final OkHttpClient mOkHttpClient;

    private FileDownloadManager() {
        this.mOkHttpClient = new OkHttpClient();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees a single instance across threads.
     */
    private static class Inner {
        private static final FileDownloadManager INSTANCE = new FileDownloadManager();
    }

    public static FileDownloadManager getInstance() {
        return Inner.INSTANCE;
    }

    /**
     * Errors while preparing the directory are reported synchronously on the calling thread, and a
     * null listener is tolerated here.
     */
    public void download(String url, String saveDir, final OnDownloadListener listener) {

        try {
            String savePath = isExistDir(saveDir);
            download(url, new File(savePath, FileCacheUtils.getNameFromUrl(url)), listener);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onDownloadFailed(new IMException(e));
            }
        }

    }

    public void download(String url, final File saveFile, final OnDownloadListener listener) {
        // The token headers come from IMParam, so without it the download fails immediately and no
        // request is made.
        IMParam mImParam = IMManager.getInstance().getIMParam();
        if(mImParam == null){
            listener.onDownloadFailed(new IMException("IMParam is null!"));
            return;
        }

        // A no-argument Handler binds to the calling thread's Looper, so listener callbacks run
        // there rather than on OkHttp's worker thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (listener == null) {
                    return;
                }
                switch (msg.what) {
                    case DOWNLOAD_PROGRESS:
                        listener.onDownloading((int)msg.obj);
                        break;
                    case DOWNLOAD_SUCCESS:
                        listener.onDownloadSuccess((String)msg.obj);
                        break;
                    case DOWNLOAD_FAIL:
                        listener.onDownloadFailed(new IMException((Exception)msg.obj));
                        break;
                }
            }
        };
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        // A Request is built early only to read the parsed host name.
        String host = requestBuilder.build().url().host();
        // Only these four hosts receive the access token and, when OAuth info is present, the
        // Authorization header; any other host gets a plain request.
        if (host.equals("imapi-test.corp.example") || host.equals("imapi.corp.example") || host.equals("imm-test.corp.example") || host.equals("imm.corp.example")) {
            requestBuilder.addHeader("Cydetec-Access-Token", mImParam.token);
            if(mImParam.oauthInfo != null){
                requestBuilder.addHeader("Authorization", IMUri.buildOauthToken(mImParam.oauthInfo.token_type, mImParam.oauthInfo.access_token));
            }
        }

        Request request = requestBuilder.build();
        // enqueue returns at once, and results reach the listener only as Handler messages.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = DOWNLOAD_FAIL;
                msg.obj = e;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is turned into an IOException so that it takes the same
                    // catch path, which deletes the file and reports failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the length is unknown, and then no progress
                    // messages are sent.
                    final long total = response.body().contentLength();
                    long sum = 0;
                    fos = new FileOutputStream(saveFile);
                    while ((len = is.read(buf)) != -1) {
                        sum += len;
                        fos.write(buf, 0, len);
                        if (total > 0) {
                            // One message per read of up to 2048 bytes, so the same percent can
                            // repeat. For example, sum 1024 of total 4096 gives 0.25 × 100 = 25.
                            final int progress = (int) (sum * 1.0f / total * 100);
                            Message msg = Message.obtain();
                            msg.what = DOWNLOAD_PROGRESS;
                            msg.obj = progress;
                            handler.sendMessage(msg);
                        }
                    }

                    // Success is posted only after the whole body has been written and flushed.
                    fos.flush();
                    //下载完成
                    Message msg = Message.obtain();
                    msg.what = DOWNLOAD_SUCCESS;
                    msg.obj = saveFile.getAbsolutePath();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // Removes the partly written file so a failure leaves no truncated copy
                    // behind.
                    saveFile.delete();
                    Message msg = Message.obtain();
                    msg.what = DOWNLOAD_FAIL;
                    msg.obj = e;
                    handler.sendMessage(msg);
                } finally {
                    // Each stream is closed in its own try, so a failing close cannot skip the
                    // other one, and close errors are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Returns the absolute path whether or not anything was created. An IOException from
     * createNewFile propagates to the directory overload, which reports it as a failure.
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * onDownloading receives an integer percent computed from bytes read over Content-Length.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(String filePath);
        void onDownloading(int progress);
        void onDownloadFailed(IMException e);
    }

}
