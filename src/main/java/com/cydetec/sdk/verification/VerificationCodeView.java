/*
 * A WebView that loads the verification page and bridges it to native code. The host calls
 * initWithParam to store the URL, the page parameters and a callback, then calls start to load the
 * URL. Two channels report back. WebView client hooks report page start, progress, finish and
 * errors. A script object registered as "HybridBridgeLJ" lets the page pull its static data as
 * JSON and push actions such as a token or a close request. Every callback invocation is posted
 * through mHandler, so none runs directly inside a WebView hook.
 */
package com.cydetec.sdk.verification;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class VerificationCodeView extends WebView {

    private static final String SCHEME = "lianjiabeike";

    private LJVerificationViewCallback mCallback;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * view; that thread must have a looper.
     */
    private Handler mHandler = new Handler();
    private String mUrl;
    private String mEndpoint;
    private String mBgColor;
    private String mSceneId;

    /**
     * Extra entries merged into the JSON the page reads; may be null.
     */
    private HashMap<String, Object> mExtraParamMap;

    /**
     * Every constructor ends in init, so the clients, settings and bridge are set up however the
     * view is created or inflated.
     */
    public VerificationCodeView(Context context) {
        super(context);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    public void logEnable(boolean bEnable) {
        LogUtil.logEnable(bEnable);
    }

    private void init() {
        // Transparent, so whatever is behind the view shows until the page paints.
        setBackgroundColor(Color.TRANSPARENT);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("onProgressChanged:" + newProgress);
                // Progress arrives as 0 to 100 and is passed on as a float; nothing is posted
                // while no callback is set.
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.webViewLoadProgress(newProgress);
                        }
                    });
                }
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                int errorCode = -1;
                // getErrorCode is used only from API 23; below that the reported code stays -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    errorCode = error.getErrorCode();
                }
                LogUtil.e("onReceivedError:" + errorCode);
                notifyError(errorCode);
            }

            // Deprecated form of the same hook; it reports the platform's code unchanged through
            // notifyError.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("onReceivedError:" + errorCode);
                notifyError(errorCode);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.e("onPageStarted:" + url);
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.loadStart();
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished:" + url);
                // Posted for each finished load; the fragment hides its progress bar on either
                // loadSuccess or loadFailed.
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.loadSuccess();
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigations the page attempts are left to the WebView to load.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Mixed-content modes exist from API 21; compatibility mode lets an HTTPS page load some
        // HTTP subresources and blocks others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setJs();
    }

    private void setJs() {
        // Appends a fixed suffix and SCHEME to the platform user agent; setJs runs only from init,
        // so the suffix is added once per view.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + "/Cydetec/" + SCHEME);
        // Scripts must be enabled for the page to reach the object registered below.
        getSettings().setJavaScriptEnabled(true);
        // The JsBridgeCallBack below is given to the HybridBridgeLJ object that page scripts see
        // under the name "HybridBridgeLJ".
        addJavascriptInterface(new HybridBridgeLJ(new JsBridgeCallBack() {
            @Override
            public String getStaticData() {
                LogUtil.e("getStaticData id: " + mSceneId);
                // Example: sceneId s1, endpoint "a b", bgColor #FAEEE8 and extra map {uid: 7} give
                // {"scene_id":"s1","endpoint":"a%20b","bg_color":"#FAEEE8","uid":7}; the key order
                // is not fixed, and a null value leaves its key out.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("scene_id", mSceneId);
                    jsonObject.put("endpoint", Uri.encode(mEndpoint));
                    jsonObject.put("bg_color", mBgColor);
                    if (mExtraParamMap != null && mExtraParamMap.size() > 0) {
                        Set<String> keys = mExtraParamMap.keySet();
                        for (String key : keys) {
                            // Extras are added after the fixed entries, so an extra key such as
                            // scene_id overwrites the fixed value.
                            jsonObject.put(key, mExtraParamMap.get(key));
                        }
                    }
                } catch (JSONException e) {
                    // A failing put skips the remaining entries, but the object built so far is
                    // still returned.
                    e.printStackTrace();
                }
                String result = jsonObject.toString();
                LogUtil.d("VerificationView", "====>VerificationView_a"
                        + "getStaticData" + ":" + result);
                return result;
            }

            @Override
            public void actionWithUrlInNative(final String jsonStr) {
                LogUtil.d("VerificationView", "====>VerificationView_"
                        + "actionWithUrlInNative" + ":" + jsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Expects a JSON object with a string "type"; a missing field or malformed
                    // text goes to the catch below and reports 101.
                    String type = jsonObject.getString("type");
                    if (TextUtils.equals("passingParameters", type)) {
                        final String token = jsonObject.getString("verificationCode");
                        // The token callback is posted from inside a posted runnable, so it runs
                        // one queue pass later, after anything already queued when the outer
                        // runnable ran.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mCallback != null) {
                                                mCallback.verificationCode(token);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else if (TextUtils.equals("userAction", type)) {
                        // Only closePage 1 closes the page; any other value is ignored and raises
                        // no error.
                        int closePage = jsonObject.getInt("closePage");
                        if (closePage == 1) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCallback != null) {
                                        mCallback.userCloseAction();
                                    }
                                }
                            });
                        }
                    } else if (TextUtils.equals("parameterError", type)) {
                        // parameterError reports 100; any other type reports 101.
                        notifyError(100);
                    } else {
                        notifyError(101);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading fields ends here and is reported as
                    // 101, so nothing thrown propagates to the caller.
                    LogUtil.e("JSONException, parse json error:" + e.getMessage());
                    notifyError(101);
                }
            }
        }), "HybridBridgeLJ");
    }

    /**
     * Posts loadFailed to mHandler. The callback is checked when posting and again when the
     * runnable runs, since initWithParam can replace it in between.
     */
    private void notifyError(final int errorCode) {
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.loadFailed(errorCode);
                    }
                }
            });
        }
    }

    /**
     * @param url      验证码网页的url
     * @param sceneId  场景id
     * @param endpoint 终端名称
     * @param bgColor  背景颜色，示例：#FAEEE8
     * @param callback 加载及验证结果回调
     * @deprecated 推荐调用带identity参数的方法
     */
    @Deprecated
    public void initWithParam(String url, String sceneId, String endpoint, String bgColor, LJVerificationViewCallback callback) {
        initWithParam(url, sceneId, endpoint, bgColor, null, callback);
    }

    /**
     * @param url           验证码网页的url
     * @param sceneId       场景id
     * @param endpoint      终端名称
     * @param bgColor       背景颜色，示例：#FAEEE8
     * @param extraParamMap 额外传递给H5的参数(例如identity参数)
     * @param callback      加载及验证结果回调
     */
    public void initWithParam(String url, String sceneId, String endpoint, String bgColor, HashMap<String, Object> extraParamMap, LJVerificationViewCallback callback) {
        // Only stores values and loads nothing until start. Calling it again later changes what
        // getStaticData returns and which callback receives later events.
        this.mSceneId = sceneId;
        this.mCallback = callback;
        this.mUrl = url;
        this.mEndpoint = endpoint;
        this.mBgColor = bgColor;
        this.mExtraParamMap = extraParamMap;
    }

    /**
     * 设置额外传递给H5的参数(例如identity参数)，H5获取静态数据时读取。
     *
     * @param extraParamMap 额外参数
     */
    public void setExtraParam(HashMap<String, Object> extraParamMap) {
        // Replaces the whole map; the page sees it on its next getStaticData call.
        this.mExtraParamMap = extraParamMap;
    }

    /**
     * @return 额外参数
     */
    public HashMap<String, Object> getExtraParam() {
        return mExtraParamMap;
    }

    /**
     * Failures while loading, including a missing WebView implementation, are logged and
     * reported to the callback as loadFailed(-1).
     */
    public void start() {
        try {
            // Relies on initWithParam having set mUrl and mCallback first; without a callback a
            // load failure is only logged.
            loadUrl(mUrl);
            LogUtil.d("VerificationView", "====>VerificationView_" + "start" + ":" + mUrl);
            LogUtil.d("UA: " + getSettings().getUserAgentString());
        } catch (Throwable e) {
            LogUtil.e("WebView load errorMsg: " + e.getMessage());
            notifyError(-1);
        }
    }


    /**
     * Exceptions are printed. Other Throwables are logged only when the message contains one of
     * the four listed texts and are otherwise dropped. Neither branch rethrows.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            // WebView may fail to load its provider here on some devices; such errors are swallowed
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            String message = throwable.getMessage();
            if (!TextUtils.isEmpty(message) && (message.contains("Failed to load WebView provider: No WebView installed") ||
                    message.contains("android.content.res.Resources$NotFoundException:failed to redirect ResourcesImpl") ||
                    message.contains("android.content.pm.PackageManager$NameNotFoundException") ||
                    message.contains("java.lang.RuntimeException: Cannot load WebView"))) {
                LogUtil.e("VerificationView", "setOverScrollMode:" + message);
            }
        }
    }

}
