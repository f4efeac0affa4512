/*
 * Holds the process-wide context and parameters for the security library, loads the native library
 * that implements sign, and caches the signing certificate's MD5 digest. The new init stores the
 * context and any supplied params, starts a background thread that warms the digest cache, and
 * then loads the native library. sign works only after that load succeeds. The digest getter reads
 * mContext, so init has to run first.
 */
package com.ke.securitylib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ke.infrastructure.app.signature.Credential;
import com.ke.infrastructure.app.signature.util.AppUtils;

public class SecManager {
    public static Context mContext;
    public static SecParams mParams;

    /**
     * Computes lazily: while the cache is empty it asks AppUtils for the digest and stores it
     * upper-cased. An empty result is not cached, so the next call tries again.
     */
    public static String getCertificateMD5Digest() {
        if (TextUtils.isEmpty(mCertificateMD5Digest)) {
            String digest = AppUtils.getCertificateMD5Digest(mContext);
            if (!TextUtils.isEmpty(digest)) {
                mCertificateMD5Digest = digest.toUpperCase();
            }
        }
        return mCertificateMD5Digest;
    }

    private static String mCertificateMD5Digest;

    public static native String[] sign(String appId, String url, String apiVersion);

    private static final String TAG = "SecManager";

    /**
     * 初始化And加载native库
     *
     * @param params
     */
    public static void init(Context context, SecParams params) {
        try {
            mContext = context;
            // A null params keeps whatever was stored before instead of clearing it.
            if (params != null)
                mParams = params;
            // Runs on its own thread so that computing the digest does not delay init; the native
            // library load goes ahead without waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getCertificateMD5Digest();
                }
            }).start();
            System.loadLibrary("kmsec");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void init(Context context) {
        try {
            Log.e(TAG, "请使用新初始化API初始化");
            mContext = context;
            System.loadLibrary("kmsec");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers subclass this to supply the credential and the identity values (device, app name,
     * channel and others) used with the security library.
     */
    public static abstract class SecParams {
        public abstract Credential getCredential();

        public abstract String getDuID();

        public abstract String getKeID();

        public abstract String getDeviceID();

        public abstract String getAppName();

        public abstract String getChannel();
    }
}
