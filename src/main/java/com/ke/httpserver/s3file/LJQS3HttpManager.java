/*
 * Process-wide singleton that owns an LJS3Api and forwards content and file uploads to it,
 * returning the resulting path string or null. The first getInstance call stores the application
 * context and builds the api with a config whose isDebug reads LJQUploadUtils.isDebugEvn. Later
 * calls ignore their context argument. getAppPackageName is static and reads the stored context,
 * so it returns null until an instance exists; LJS3Api uses it as the appIdentifier for uploads
 * that are not of the appeal type.
 */
package com.ke.httpserver.s3file;

import android.content.Context;

import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQUploadUtils;

import okhttp3.MediaType;

public class LJQS3HttpManager {
    private Context mContext;
    private LJS3Api mLJS3Api;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static LJQS3HttpManager mSelf = null;

    private LJQS3HttpManager(Context mContext) {
        if (mContext != null) {
            // Keeps the application context rather than the caller's, so an Activity passed in is
            // not held for the life of the process; a null argument leaves mContext null.
            this.mContext = mContext.getApplicationContext();
        }
        // In the shown LJS3Api, isDebug is the only method called on this config; it picks the
        // gateway host and base URLs.
        mLJS3Api = new LJS3Api(new LJS3ConfigApi() {
            @Override
            public String getAK() {
                return null;
            }

            @Override
            public String getSK() {
                return null;
            }

            @Override
            public String getProject() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return LJQUploadUtils.isDebugEvn();
            }
        });
    }

    /**
     * Only the first successful call's context is used; a later call with a different context
     * still returns the original instance.
     */
    public static LJQS3HttpManager getInstance(Context mContext) {
        if (mSelf == null) {
            synchronized (LJQS3HttpManager.class) {
                if (mSelf == null) {
                    mSelf = new LJQS3HttpManager(mContext);
                }
            }
        }
        return mSelf;
    }

    /**
     * Blocks on network I/O, so it must not run on the main thread; the returned path is null on
     * any failure.
     */
    public String syncUploadContent(String businessType, MediaType mediaType, String name, String content) {
        if (mLJS3Api == null) {
            LJQTools.i("syncUploadFile mLJS3Api is null !");
            return null;
        }
        return mLJS3Api.syncUploadContent(businessType, mediaType, name, content);
    }

    /**
     * Delegates to the four-argument syncUploadFileWithFile, so businessType picks the backend and
     * the kind of path returned.
     */
    public String syncUploadFile(String businessType, MediaType mediaType, String name, String filePath) {
        if (mLJS3Api == null) {
            LJQTools.i("syncUploadFile mLJS3Api is null !");
            return null;
        }
        return mLJS3Api.syncUploadFileWithFile(businessType, mediaType, name, filePath);
    }

    /**
     * Returns null before getInstance has run; after a getInstance call with a null context it
     * passes a null context to LJQSysUtil.
     */
    public static String getAppPackageName() {
        if (mSelf != null) {
            return LJQSysUtil.getPackageName(mSelf.mContext);
        } else {
            return null;
        }
    }
}
