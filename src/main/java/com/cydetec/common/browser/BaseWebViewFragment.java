/*
 * Hosts a WebView inside an abstract Fragment. onCreateView inflates the layout, takes the start
 * URL from the subclass's initUrl, configures settings and clients, then loads that URL by POST,
 * with headers or plainly, depending on what initPostParams and initHeader return. Query
 * parameters of the start URL can extend the user agent, request a screen orientation and switch
 * on a fullscreen landscape style, which is re-evaluated on each configuration change. Every
 * WebViewClient callback passes through a wrapper that reports errors, blank pages and renderer
 * loss before delegating, and subclasses plug in through the empty protected hooks.
 */
package com.cydetec.common.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.common.browser.lifecycle.AppearLifecycleObserver;
import com.cydetec.common.browser.util.CustomerErrorReportUtil;
import com.cydetec.common.browser.util.Env;
import com.cydetec.common.browser.util.ToolsUtils;
import com.cydetec.common.browser.util.WebViewUtil;
import com.cydetec.common.utils.base.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must supply initUrl; the other protected methods are optional hooks with empty or
 * null defaults. mWebView is assigned only in onCreateView, so methods that use it unchecked, such
 * as getCurrentUrl, load and goBack, need the view to exist.
 */
public abstract class BaseWebViewFragment extends Fragment {
    public static final String TAG = "BaseWebViewFragment";

    protected WebView mWebView;
    protected FrameLayout mStateLayout;
    protected Activity mActivity;
    protected ProgressBar mProgressBar;
    /**
     * When set before onCreateView, the layout is inflated from this context instead of the
     * inflater the fragment receives.
     */
    protected Context mResourceContext;
    /**
     * Start URL from initUrl, fixed after onCreateView; every error report carries it, and page
     * starts are compared against it.
     */
    protected String mWebViewFirstLoadingUrl;
    /**
     * Overwritten by the wrapping client on every onPageStarted, so it follows the latest
     * navigation rather than the start URL.
     */
    protected String mWebViewLoadingUrl;
    /**
     * A page that finishes at this URL is reported as a blank-screen case.
     */
    private static final String BLANK_URL = "about:blank";

    /**
     * Range of the progress bar; onProgressChanged writes the WebView's progress into it
     * unchanged.
     */
    private static final int MAX = 100;

    /**
     * Event names sent to the page through WebViewUtil.notifyWeb when the fragment reappears;
     * which one is sent depends on the observer's mode.
     */
    private static final String H5_WILL_REAPPEAR_FROM_BEFOREPAGE = "h5WillReAppearFromBeforePage";
    private static final String H5_WILL_REAPPEAR_FROM_BACKGROUND = "h5WillReAppearFromBackground";

    /**
     * 是否禁用进度条，默认是false
     */
    protected boolean mDisAbleDefaultProgressBar = false;

    /**
     * Must be called before onCreateView to have any effect, because it is read only during
     * inflation.
     */
    public void setResourceContext(Context resourceContext) {
        mResourceContext = resourceContext;
    }

    /**
     * Returns the fragment itself so the call can be chained. When true, onPageStarted leaves the
     * progress bar hidden, and onPageFinished still hides it either way.
     */
    public BaseWebViewFragment disableDefaultProgressBar(boolean disableDefaultProgressBar) {
        mDisAbleDefaultProgressBar = disableDefaultProgressBar;
        return BaseWebViewFragment.this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other Context throws
        // ClassCastException here. mActivity is used later only to finish the screen after the
        // renderer is lost.
        this.mActivity = (Activity) context;
    }

    /**
     * 获取布局文件ID，如果有自己定义的布局文件，重写此方法即可
     */
    protected int initLayoutId() {
        return com.cydetec.common.browser.R.layout.lib_cwb_webview;
    }

    /**
     * 将H5界面在前后台回切的时候通知H5
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only modes 2 and 3 send a notification, and any other mode does nothing. Each
        // notification needs the WebView to exist and be attached to a window, so nothing is sent
        // before onCreateView or after destroy has detached it.
        getLifecycle().addObserver(new AppearLifecycleObserver(new AppearLifecycleObserver.AppearListener() {
            @Override
            public void appear(int mode) {
                switch (mode) {
                    case 2:
                        //正常后台回切
                        if (mWebView != null && mWebView.isAttachedToWindow()) {
                            WebViewUtil.notifyWeb(mWebView, H5_WILL_REAPPEAR_FROM_BEFOREPAGE);
                        }
                        break;
                    case 3:
                        //从桌面回切
                        if (mWebView != null && mWebView.isAttachedToWindow()) {
                            WebViewUtil.notifyWeb(mWebView, H5_WILL_REAPPEAR_FROM_BACKGROUND);
                        }
                        break;
                }
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 必须在任何webview创建以前调用这个方法，android 9后webview禁止多进程使用同一个dir,需要对不同进程分别加后缀处理
        setDataDirectorySuffix();
        // Stays null when inflation throws one of the handled errors, so the fragment returns no
        // view while its activity finishes.
        View view = null;
        try {
            if (mResourceContext != null) {
                view = LayoutInflater.from(mResourceContext).inflate(initLayoutId(), container, false);
            } else {
                view = inflater.inflate(initLayoutId(), container, false);
            }

            // These ids must exist in the layout from initLayoutId. The WebView is required, while
            // the state layout and progress bar are null-checked wherever they are used.
            mWebView = (WebView) view.findViewById(R.id.lib_cwb_webview);
            mStateLayout = (FrameLayout) view.findViewById(R.id.state_layout);
            // The error state stays hidden until MyWebViewClient.onPageFinished sees a failed
            // load.
            setStateLayoutVisibility(View.GONE);

            mProgressBar = (ProgressBar) view.findViewById(R.id.lib_cwb_progressbar);

            if (mProgressBar != null) {
                mProgressBar.setMax(MAX);
            }

            // initView runs after the three views are bound but before the WebView is configured
            // or any URL is loaded.
            initView(view);

            String url = initUrl();
            LogUtil.dForceLog(TAG, "load url" + ":" + url);

            // Both URLs start equal; the wrapper compares them on each page start to decide
            // whether onRegisterJS runs again.
            mWebViewFirstLoadingUrl = url;
            mWebViewLoadingUrl = url;

            // The clients and settings must be in place before handleUrl requests the first load,
            // so that the first onPageStarted already reaches the wrapper and MyWebViewClient.
            // dealWithQuery runs after the load has been requested.
            setUpWebView();
            handleUrl();
            dealWithQuery(mWebViewFirstLoadingUrl);
            // Orientation and layout style are applied here only on a fresh creation, and are
            // skipped after recreation from saved state. onConfigurationChanged still calls
            // resetLayoutStyle either way.
            if (savedInstanceState == null) {
                // 处理横屏
                resetScreenOrientation();
                resetLayoutStyle();
            }
        } catch (Throwable throwable){
            // When ToolsUtils finds one of these texts in the throwable, meaning the WebView
            // provider is missing or cannot be loaded, the error is reported, shown as a long
            // toast and logged, and the host activity is finished instead of crashing.
            if (ToolsUtils.checkThrowableContainsMessage(throwable, "Failed to load WebView provider: No WebView installed")
                    || ToolsUtils.checkThrowableContainsMessage(throwable, "android.content.pm.PackageManager$NameNotFoundException")
                    || ToolsUtils.checkThrowableContainsMessage(throwable, "java.lang.RuntimeException: Cannot load WebView")){
                CustomerErrorReportUtil.createFailedReport("No WebView installed and others", throwable.getMessage());
                Toast.makeText(getContext(), "手机系统WebView正在升级或不可用,请升级完成或者修复后再用!",Toast.LENGTH_LONG).show();
                LogUtil.e(TAG, "onCreateView init Crash", throwable);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (ToolsUtils.checkThrowableContainsMessage(throwable, "WebView from more than one process at once with the same data directory is not supported")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CustomerErrorReportUtil.createFailedReport("more than one process", "process:" + Application.getProcessName()
                            + "\n" + throwable.getMessage());
                }
                LogUtil.e(TAG, "onCreateView init Crash", throwable);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                // Any other throwable is rethrown unchanged, so unrelated failures still crash the
                // fragment.
                throw throwable;
            }
        }

        return view;
    }

    /**
     * 设置WebView标识的目录后缀
     */
    private void setDataDirectorySuffix() {
        // WebView.setDataDirectorySuffix exists from API 28 and throws IllegalStateException once
        // a WebView has already been initialised in the process. That is expected for every
        // fragment after the first, so only other failures are reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (Throwable e) {
                if (!(e instanceof IllegalStateException)) {
                    CustomerErrorReportUtil.createFailedReport("more than one process", "setDataDirectorySuffix message:" + e.getMessage());
                }
            }
        }
    }

    private void setStateLayoutVisibility(int visibility) {
        // Only GONE and VISIBLE are applied. INVISIBLE or any other value is ignored, as is a
        // layout that has no state view.
        if (mStateLayout != null && (visibility == View.GONE || visibility == View.VISIBLE)) {
            mStateLayout.setVisibility(visibility);
        }
    }

    /**
     * 初始化View控件, 此方法在onCreateView中被调用，您可以使用长在onCreateView中的方式一样初始化View控件
     */
    protected void initView(View v) {
        // do nothing
    }

    /**
     * Chooses the first load. A non-empty map from initPostParams wins and sends a POST; otherwise
     * a non-null map from initHeader is sent as headers, even if it is empty; otherwise a plain
     * GET is made.
     */
    private void handleUrl() {
        Map<String, String> header = initHeader();
        HashMap<String, String> params = initPostParams();
        if (params != null && params.size() > 0) {
            postUrl(mWebViewFirstLoadingUrl, params);
        } else if (header != null) {
            loadWithHeader(mWebViewFirstLoadingUrl, header);
        } else {
            load(mWebViewFirstLoadingUrl);
        }
    }


    /**
     * 添加Webview 的UA
     * @param firstLoadingUrl
     */
    private void dealWithQuery(String firstLoadingUrl) {
        if (TextUtils.isEmpty(firstLoadingUrl)) {
            return;
        }
        // A string that java.net.URL cannot parse, for example one with an unknown protocol,
        // throws here and is only logged.
        try {
            Map<String, String> map = ToolsUtils.splitQuery(new URL(firstLoadingUrl));
            if (map.containsKey("webview_ua")) {
                String ua = map.get("webview_ua");
                if (!TextUtils.isEmpty(ua)) {
                    mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + ua + " ");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * Query values are compared as exact strings; only these constants have any effect in
     * resetLayoutStyle and resetScreenOrientation.
     */
    protected static final String LAYOUT_STYLE_QUERY_PARAM_KEY = "webview_layout_style";
    protected static final String LAYOUT_STYLE_FULL_SCREEN_LANDSCAPE = "1"; // 页面覆盖状态栏，转成横屏加载页面

    protected static final String SCREEN_ORIENTATION_QUERY_PARAM_KEY = "webview_screen_orientation";
    protected static final String SCREEN_ORIENTATION_PORTRAIT = "1"; // 竖屏
    protected static final String SCREEN_ORIENTATION_LANDSCAPE_RIGHT = "4"; // 横屏向右转
    protected static final String SCREEN_ORIENTATION_LANDSCAPE_LEFT = "3"; // 横屏向左转
    protected static final String SCREEN_ORIENTATION_SENSOR = "2"; // 跟随传感器方向

    /**
     * Reads webview_screen_orientation from the WebView's current URL and maps it to a requested
     * orientation. For example, ?webview_screen_orientation=4 gives
     * SCREEN_ORIENTATION_REVERSE_LANDSCAPE. An unknown value, a missing key or a detached fragment
     * changes nothing.
     */
    protected void resetScreenOrientation() {
        try {

            // Android 8.0 上不设置 screen orientation
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return;
            }

            // A null or unparsable current URL makes this throw, and the empty catch below turns
            // that into a no-op.
            Map<String, String> queryMap = ToolsUtils.splitQuery(new URL(mWebView.getUrl()));

            String orientation = queryMap.get(SCREEN_ORIENTATION_QUERY_PARAM_KEY);
            if (!TextUtils.isEmpty(orientation) && getActivity() != null) {
                switch (orientation) {
                    case SCREEN_ORIENTATION_PORTRAIT:
                        getActivity().setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case SCREEN_ORIENTATION_LANDSCAPE_LEFT:
                        getActivity().setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case SCREEN_ORIENTATION_LANDSCAPE_RIGHT:
                        getActivity().setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case SCREEN_ORIENTATION_SENSOR:
                        getActivity().setRequestedOrientation(ActivityInfo
                                .SCREEN_ORIENTATION_SENSOR);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Saved system UI flags of the decor view, where -1 means not yet captured. They are captured
     * once, on the first call that finds a layout style, and restored when the style leaves
     * landscape.
     */
    protected int originalUiVisibility = -1;
    /**
     * Left, top, right and bottom padding of the fragment view's parent. It is captured once,
     * before the first fullscreen change, so the top inset can be put back later.
     */
    protected int[] originalParentPadding;

    /**
     * Applies webview_layout_style from the current URL. With value 1 in landscape, it hides the
     * status bar, asks the subclass to hide its title bar and zeroes the parent's top padding. In
     * any other orientation it restores the saved flags, the title bar and the padding. Any other
     * value does nothing, and every exception is swallowed.
     */
    protected void resetLayoutStyle() {
        try {
            if (getActivity() != null && getActivity().getWindow() != null
                    && getActivity().getWindow().getDecorView() != null) {
                Map<String, String> queryMap = ToolsUtils.splitQuery(new URL(mWebView.getUrl()));
                String layoutStyle = queryMap.get(LAYOUT_STYLE_QUERY_PARAM_KEY);
                if (TextUtils.isEmpty(layoutStyle)) {
                    return;
                }
                if (originalUiVisibility == -1) {
                    // 记录原始状态
                    originalUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
                }
                switch (layoutStyle) {
                    // 页面覆盖状态栏，并且是横屏显示
                    case LAYOUT_STYLE_FULL_SCREEN_LANDSCAPE:
                        if (getResources().getConfiguration().orientation == Configuration
                                .ORIENTATION_LANDSCAPE) {
                            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_FULLSCREEN);
                            setTitleBarVisibility(View.GONE);
                            if (getView() != null && getView().getParent() instanceof View) {
                                View layoutView = (View) getView().getParent();
                                // Padding is captured only on the first landscape pass, so later
                                // passes keep restoring the original values rather than the zeroed
                                // top.
                                if (originalParentPadding == null) {
                                    originalParentPadding = new int[]{layoutView.getPaddingLeft(), layoutView.getPaddingTop()
                                            , layoutView.getPaddingRight(), layoutView.getPaddingBottom()};
                                }
                                // Only the top changes. For example, saved padding {0,48,0,0}
                                // becomes 0,0,0,0, and the 48 is restored when leaving landscape.
                                layoutView.setPadding(originalParentPadding[0], 0, originalParentPadding[2], originalParentPadding[3]);
                            }
                        } else {
                            View decorView = getActivity().getWindow().getDecorView();
                            if (originalUiVisibility != -1) {
                                decorView.setSystemUiVisibility(originalUiVisibility);
                            }
                            setTitleBarVisibility(View.VISIBLE);
                            // Padding is restored only if it was captured earlier, so a page that
                            // starts in portrait leaves the parent untouched.
                            if (getView() != null && getView().getParent() instanceof View && originalParentPadding != null) {
                                View layoutView = (View) getView().getParent();
                                layoutView.setPadding(originalParentPadding[0], originalParentPadding[1], originalParentPadding[2], originalParentPadding[3]);
                            }
                        }
                        break;
                    default:
                        //do nothing
                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Hook called with GONE or VISIBLE by resetLayoutStyle; a subclass that shows a title bar
     * overrides it.
     */
    protected void setTitleBarVisibility(int visibility){
       // set titlebar visible
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-evaluates the layout style after each configuration change, so rotating back to
        // portrait undoes the landscape changes.
        resetLayoutStyle();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 获取当前url
     * @return url
     */
    public String getCurrentUrl() {
        // Throws NullPointerException if called before onCreateView has set mWebView.
        return mWebView.getUrl();
    }

    /**
     * Issues a new plain GET for the current URL, so any POST body or headers from the first load
     * are not sent again.
     */
    protected void reload() {
        load(getCurrentUrl());
    }

    /**
     * 使用默认方式加载网页，不加任何header
     *
     * @param url 请求的url
     */
    protected void load(String url) {
        // Anything loadUrl throws is logged and dropped here, whereas loadWithHeader lets it
        // propagate.
        try {
            mWebView.loadUrl(url);
            LogUtil.d(TAG, "url" + ":" + url);
        } catch (Throwable e) {
            LogUtil.d(TAG, "WebView load errorMsg" + ": " + e.getMessage());
        }
    }

    protected void loadWithHeader(String url, Map<String, String> header) {
        // header must be non-null, because its toString is logged after the load.
        mWebView.loadUrl(url, header);
        LogUtil.d(TAG, "url" + ":" + url);
        LogUtil.d(TAG, "header" + ":" + header.toString());
    }

    /**
     * Builds a form body with unencoded keys and UTF-8 encoded values, in HashMap iteration order
     * and with a trailing ampersand. For example, {a=1, b=x y} can give "a=1&b=x+y&". A null or
     * empty map sends nothing.
     */
    protected void postUrl(String url, HashMap<String, String> params) {
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder();
            try {
                for (String key : params.keySet()) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
                    sb.append("&");
                }
                mWebView.postUrl(url, sb.toString().getBytes());
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "get url error :" + e.getMessage());
            }
        }

    }

    /**
     * onRegisterJS is the hook provided for calling this; it runs during setup and again whenever
     * a page other than the start URL begins.
     */
    protected void addJavascriptInterface(Object AndroidToJs, String interfaceName) {
        mWebView.addJavascriptInterface(AndroidToJs, interfaceName);
    }

    /**
     * 是否是标准Http或Https的URL
     */
    public boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * 是否覆盖原来的url，这个方法可以设计一些url拦截相关的功能，比如所有的URL都是标准的Http或者Https协议开头
     * <p>
     * 子类如果覆盖该方法，建议这么做：
     * if(isHttpUrl(url)) {
     * return super.shouldOverrideUrlLoading(view, url);  // 保持父类的处理
     * }else{
     * // 然后处理非http或https开头的url逻辑
     * }
     * super的shouldOverrideUrlLoading中 return false  不 拦截，即不覆盖
     * return true 拦截覆盖
     *
     * @param view  当前webview
     * @param url   当前拦截到的url
     * @return 是否拦截
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 如果url为null 或者 非Http或Https开头的URL都会被直接拦截，交给其他App自己处理
        return url == null || (!url.startsWith("http:") && !url.startsWith("https:"));
    }

    /**
     * 设置Webview的一些通用参数
     */
    private void setUpWebView() {
        // 滚动条贴右边缘
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The subclass's client is always wrapped and never set directly, so the reporting and
        // renderer-loss handling below apply to every subclass. The wrapper calls the subclass's
        // client after its own work.
        final WebViewClient originWebViewClient = initWebViewClient();
        mWebView.setWebViewClient(wrapWebviewClient(originWebViewClient));

        final WebChromeClient webChromeClient = initWebChromeClient();
        // The chrome client is set without a wrapper, so only what initWebChromeClient returns
        // handles progress and alerts.
        mWebView.setWebChromeClient(webChromeClient);

        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        // 以下三条全部阻止FilePath方式
        settings.setAllowFileAccess(false);                            //禁止访问文件
        settings.setAllowFileAccessFromFileURLs(false);                //禁止通过file url加载的Javascript读取文件
        settings.setAllowUniversalAccessFromFileURLs(false);           //禁止通过file url加载的Javascript访问其他的源

        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        //设置页面屏幕自适配
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);

        settings.setLoadsImagesAutomatically(true);

        // Android5.0以上https和http混合加载使用兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Third-party cookies are accepted for this WebView only, and only on API 21 and
            // above.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // On API 11 up to, but not including, 17, these built-in interface names are removed from
        // page JavaScript. On later versions this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }

        // Subclass hooks run after every default above, so they can override any of those
        // settings. onRegisterJS runs once here and again from the wrapper on later pages.
        onSetUpWebView();
        onRegisterJS();
    }

    /**
     * A client returned here that does not extend MyWebViewClient loses the success tracking, the
     * progress bar toggling and the routing to this fragment's shouldOverrideUrlLoading,
     * onPageStarted and onPageFinished.
     */
    protected WebViewClient initWebViewClient() {
        return new MyWebViewClient();
    }

    /**
     * Each override here either adds reporting before delegating to the given client, or simply
     * forwards to it. The one exception is onRenderProcessGone, which handles the event itself.
     */
    private WebViewClient wrapWebviewClient(final WebViewClient originWebViewClient) {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return originWebViewClient.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return originWebViewClient.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is recorded before delegation, so the subclass's client already sees the
                // new value in mWebViewLoadingUrl.
                mWebViewLoadingUrl = url;
                // Any page start whose URL differs from the start URL, including a redirect, runs
                // onRegisterJS again. Returning to the exact start URL does not.
                if (mWebViewFirstLoadingUrl != null && !mWebViewFirstLoadingUrl.equals(mWebViewLoadingUrl)) {
                    //加载的页面与首次加载的不同时重新注册JS
                    BaseWebViewFragment.this.onRegisterJS();
                }
                originWebViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //黑白屏上报
                if(BLANK_URL.equals(url)) {
                    // The report names the start URL rather than about:blank, so it carries the
                    // page this fragment was opened with.
                    CustomerErrorReportUtil.blankErrorReport(mWebViewFirstLoadingUrl);
                }
                originWebViewClient.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //http生产网络错误的上报
                CustomerErrorReportUtil.receivedErrorReport(mWebViewFirstLoadingUrl, errorCode, description, failingUrl);
                // Reporting happens first, so an exception in the subclass's client does not
                // suppress the report.
                originWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                //https生产网络错误的上报
                CustomerErrorReportUtil.receivedErrorReport(mWebViewFirstLoadingUrl, view, error);
                originWebViewClient.onReceivedError(view, request, error);
            }

            // In a debug build, detected by either flag, an SSL_INVALID error is not reported;
            // every other SSL error is reported in any build. In both cases the subclass's client
            // then decides whether to proceed with or cancel the handler.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //https生产证书错误的上报
                if ((error.getPrimaryError() == SslError.SSL_INVALID) && (com.cydetec.common.browser.util.LogUtil.isDebug || Env.isDebug())) {
                    // debug模式下 SSL_INVALID 错误不做上报
                } else {
                    CustomerErrorReportUtil.receivedSslErrorReport(mWebViewFirstLoadingUrl, error);
                }
                originWebViewClient.onReceivedSslError(view, handler, error);
            }

            // The callbacks from here through onSafeBrowsingHit only forward to the subclass's
            // client. A WebViewClient callback that is not forwarded in this wrapper never reaches
            // that client.
            @Override
            public void onLoadResource(WebView view, String url) {
                originWebViewClient.onLoadResource(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                originWebViewClient.onPageCommitVisible(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return originWebViewClient.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return originWebViewClient.shouldInterceptRequest(view, request);
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                originWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                originWebViewClient.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                originWebViewClient.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                originWebViewClient.doUpdateVisitedHistory(view, url, isReload);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                originWebViewClient.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                originWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return originWebViewClient.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                originWebViewClient.onUnhandledKeyEvent(view, event);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                originWebViewClient.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, @Nullable String account, String args) {
                originWebViewClient.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                originWebViewClient.onSafeBrowsingHit(view, request, threatType, callback);
            }

            // The report is sent, the WebView is detached and destroyed, and the activity
            // finishes. Returning true tells the WebView framework that the app handled the loss,
            // so the app process is not killed.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                CustomerErrorReportUtil.renderProcessGoneReport(mWebViewFirstLoadingUrl, view.getUrl(), detail.didCrash(), detail.rendererPriorityAtExit());
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    view.destroy();
                }
                if (mActivity != null) {
                    mActivity.finish();
                }
                return true;
            }
        };
    }

    /**
     * Default client: it tracks whether the current page loaded, and swaps the WebView for the
     * state layout when a page finishes after an error on its own URL.
     */
    public class MyWebViewClient extends WebViewClient {
        /**
         * Set to true by each onPageStarted and set to false by an error on the current URL;
         * onPageFinished reads it.
         */
        private boolean isSuccess;

        /**
         * initWebViewClient creates this as the default client.
         */
        protected MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading url" + ":" + url);
            // Delegates to the fragment's method, so by default any URL that is null or not
            // http(s) is intercepted.
            return BaseWebViewFragment.this.shouldOverrideUrlLoading(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d(TAG, "onPageStarted" + ":" + url);
            // The flag is reset on each start so that an earlier failure does not hide a new page.
            // The WebView is made visible again in case a failure had hidden it.
            isSuccess = true;
            mWebView.setVisibility(View.VISIBLE);

            // The bar is shown only when the default progress bar has not been disabled.
            if (!mDisAbleDefaultProgressBar && mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            setStateLayoutVisibility(View.GONE);
            BaseWebViewFragment.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            LogUtil.d(TAG, "onPageFinished" + ":" + url);
            // A failed load hides the WebView and shows the state layout. The subclass hook still
            // runs afterwards and receives the flag.
            if (!isSuccess) {
                mWebView.setVisibility(View.GONE);
                setStateLayoutVisibility(View.VISIBLE);
                LogUtil.e(TAG, "onPageFinished:" + url);
            }
            BaseWebViewFragment.this.onPageFinished(view, url, isSuccess);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only an error on the WebView's current URL, or one reported while that URL is
            // unknown, marks the page failed. A failing resource with another URL leaves isSuccess
            // unchanged.
            if (view == null || view.getUrl() == null || view.getUrl().equals(failingUrl)) {
                isSuccess = false;
            }
            LogUtil.e(TAG, "onReceivedError:" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Either debug flag is enough to take this branch, and the page then counts as loaded.
            if (com.cydetec.common.browser.util.LogUtil.isDebug || Env.isDebug()) {
                isSuccess = true;
                // debug模式下会直接 继续加载 H5 ，阻止默认的'加载错误'状态
                handler.proceed();
            } else {
                // Outside debug, an error on the current URL, or one reported while that URL is
                // unknown, fails the page. The default WebViewClient behaviour then cancels the
                // request.
                if (view == null || view.getUrl() == null || view.getUrl().equals(error.getUrl())) {
                    isSuccess = false;
                }
                super.onReceivedSslError(view, handler, error);
            }
            LogUtil.d(TAG, "onReceivedSslError:" + error.getUrl());
        }

    }

    /**
     * Routes progress to onProgressChanged and alerts to onJsAlert. A subclass that overrides this
     * method loses both routes unless its own client calls them.
     */
    protected WebChromeClient initWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                BaseWebViewFragment.this.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return BaseWebViewFragment.this.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        };
    }

    /**
     * newProgress runs from 0 to 100, which matches the MAX set on the bar.
     */
    protected void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
        }
    }

    /**
     * Fragment内部的返回作用
     */
    public void goBack() {
        // Steps back through the WebView's history when it can. On the first page it finishes the
        // host activity, falling back to the WebView's own context when the fragment has no
        // activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            } else if (mWebView.getContext() != null && mWebView.getContext() instanceof Activity) {
                ((Activity) mWebView.getContext()).finish();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // mWebView is null before onCreateView, so pause and resume reach the WebView only
            // once it exists.
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Tears the WebView down before the fragment's view hierarchy is released.
        destroy();
        super.onDestroyView();
    }

    /**
     * Detaches the WebView first, then stops loading, disables JavaScript and clears history and
     * content before destroy; errors from destroy are only logged. mWebView keeps its reference
     * afterwards.
     */
    public void destroy() {
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();

            try {
                mWebView.destroy();
            } catch (Throwable e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Hook that runs at the end of setUpWebView, after all default settings have been applied.
     */
    protected void onSetUpWebView() {
    }

    /**
     * Hook that runs at setup and again on each page start whose URL differs from the start URL,
     * so it can run many times for one fragment.
     */
    protected void onRegisterJS() {
    }

    protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false leaves the alert to the default WebChromeClient handling.
        return false;
    }

    /**
     * Called from MyWebViewClient.onPageStarted after the WebView is shown and the progress and
     * state views are updated.
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Called for every finished page; isSuccess is false when an error occurred on that page's
     * URL.
     */
    protected void onPageFinished(WebView view, String url, boolean isSuccess) {
    }

    /**
     * Read once in onCreateView; the value becomes the base for re-registering JavaScript and the
     * URL attached to error reports.
     */
    protected abstract String initUrl();

    /**
     * A non-empty map makes the first load a POST, and initHeader is then ignored.
     */
    protected HashMap<String, String> initPostParams() {
        return null;
    }

    /**
     * A non-null map makes the first load a GET with these headers; they are not applied again on
     * reload or later navigation.
     */
    protected Map<String, String> initHeader() {
        return null;
    }
}
