package com.cydetec.common.browser;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.cydetec.common.browser.model.BaseRightButtonBean;
import com.cydetec.common.browser.model.BaseShareEntity;
import com.cydetec.common.utils.base.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The object the page calls as window.HybridBridgeLJ. The WebView calls it on its bridge thread;
 * everything but getStaticData is handed to the main thread, where the fragment's callbacks run.
 */
public class HybridBridge {
    private static final String TAG = "HybridBridge";

    private final BaseJsBridgeCallBack mCallBack;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private InnerAuthorityJsBridgeCallBack mBaseJsCallback;
    private volatile BaseShareEntity mShareData;

    public HybridBridge(BaseJsBridgeCallBack callBack) {
        mCallBack = callBack;
    }

    void setBaseJsCallback(InnerAuthorityJsBridgeCallBack callback) {
        mBaseJsCallback = callback;
    }

    /** the share data the page set last, or null */
    public BaseShareEntity getShareData() {
        return mShareData;
    }

    @JavascriptInterface
    public String getStaticData() {
        return mCallBack.getStaticData();
    }

    @JavascriptInterface
    public void actionWithUrlInNative(final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.actionWithUrlInNative(url);
            }
        });
    }

    @JavascriptInterface
    public void actionShareInNative(String shareJson) {
        final BaseShareEntity entity = parse(shareJson, BaseShareEntity.class);
        if (entity == null) {
            return;
        }
        mShareData = entity;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.actionShareInNative(entity);
            }
        });
    }

    @JavascriptInterface
    public void closeWebInNative(final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.closeWebInNative(msg);
            }
        });
    }

    @JavascriptInterface
    public void callAndBackInNative(final String actionUrl, final String functionName) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.callAndBackInNative(actionUrl, functionName);
            }
        });
    }

    @JavascriptInterface
    public void setPageTitleInNative(final String title) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseJsCallback != null) {
                    mBaseJsCallback.setPageTitleInNative(title, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void copyStringInNative(final String content) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseJsCallback != null) {
                    mBaseJsCallback.copyStringInNative(content, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void saveImageUrlInNative(final String url) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseJsCallback != null) {
                    mBaseJsCallback.saveImageUrlInNative(url, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void saveImageBase64InNative(final String base64) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseJsCallback != null) {
                    mBaseJsCallback.saveImageBase64InNative(base64, null);
                }
            }
        });
    }

    @JavascriptInterface
    public void setRightButtonInNative(String buttonsJson) {
        final List<BaseRightButtonBean> buttons = parse(buttonsJson, new TypeToken<List<BaseRightButtonBean>>() {
        }.getType());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBaseJsCallback != null) {
                    mBaseJsCallback.setRightButtonInNative(buttons);
                }
            }
        });
    }

    private <T> T parse(String json, java.lang.reflect.Type type) {
        try {
            return mGson.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "bad json from the page: " + e.getMessage());
            return null;
        }
    }

    /**
     * Result of a native action the page asked for.
     */
    public interface NativeResultCallBack {
        void onSuccess();

        void onFailed(String msg);
    }
}
