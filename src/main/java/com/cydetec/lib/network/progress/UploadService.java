/*
 * Starts one HandlerThread in the constructor, and callers build Handlers on its looper to queue
 * work there. It also builds multipart file parts for uploads. getNewHandler is only usable
 * between construction and release, because release stops the thread and nulls the field.
 */
package com.cydetec.lib.network.progress;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 文件上传
 */
public class UploadService {
    private HandlerThread mHandlerThread;

    public UploadService(String workThreadName) {
        mHandlerThread = new HandlerThread(workThreadName);
        mHandlerThread.start();
    }

    public Handler getNewHandler(Handler.Callback callback) {
        return new Handler(mHandlerThread.getLooper(), callback);
    }

    public void release(boolean needQuitSafely) {
        if (needQuitSafely) {
            /**
             * quit 方法会丢弃消息队列中的全部消息。
             * quitSafely方法， 只会移除还未到期的消息，已到期的消息会继续处理完。
             */
            mHandlerThread.quitSafely();
        } else {
            mHandlerThread.quit();
        }
        // After this, getNewHandler would dereference null, so the instance cannot be reused.
        mHandlerThread = null;
    }

    public static MultipartBody.Part getMultipartBody(String filePath) {
        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        // The form field is always "file", and the part's filename is the last path segment, e.g.
        // /sdcard/a/b.jpg gives b.jpg.
        return MultipartBody.Part.createFormData("file", file.getName(), fileBody);
    }
}
