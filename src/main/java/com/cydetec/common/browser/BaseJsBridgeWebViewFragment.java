/*
 * Adds a JavaScript bridge to the base web fragment and can restrict it to whitelisted domains.
 * onRegisterJS builds one HybridBridge from the callback a subclass supplies. It exposes the
 * bridge to the page as HybridBridgeLJ, unless domain checking is on and the loading URL fails
 * DomainCheckUtil. With checking on, onPageStarted repeats that test for each page, adding or
 * removing the interface. getShareData asks the bridge for share data and otherwise builds it from
 * the page.
 */
package com.cydetec.common.browser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.browser.model.BaseShareEntity;
import com.cydetec.common.browser.util.DomainCheckUtil;
import com.cydetec.common.utils.base.LogUtil;

public abstract class BaseJsBridgeWebViewFragment extends BaseWebViewFragment {
    public static final String TAG = "BaseJsBridgeWebViewFragment";
    protected HybridBridge mHybridBridge;

    /**
     * js注册调用
     * 1.如果有自定义异步的js，请在继承类里面重写 initCommonAbJsCallback()
     * 2.如果想用普通的JS方法，请在继承类里面重写 initCommonJsCallback()
     * 3.如果想用带白名单校验的JS方法，请在继承类里面重写 initCommonJsCallback() 的同时，重写 shouldCheckDomain() 并返回 true
     */
    @Override
    protected void onRegisterJS() {
        // Built once, and the callback from initCommonAbJsCallback takes priority. With neither
        // callback, the method returns early and mHybridBridge stays null.
        if (mHybridBridge == null) {
            AbBaseJsBridgeCallBack abBaseJsBridgeCallBack = initCommonAbJsCallback();
            BaseJsBridgeCallBack baseJsBridgeCallBack = initCommonJsCallback();
            if (abBaseJsBridgeCallBack == null && baseJsBridgeCallBack == null) {
                return;
            }
            if (abBaseJsBridgeCallBack != null) {
                mHybridBridge = new HybridBridge(abBaseJsBridgeCallBack);
            } else {
                mHybridBridge = new HybridBridge(baseJsBridgeCallBack);
            }
        }

        // The URL must be known here because the domain check below runs against it.
        if (TextUtils.isEmpty(mWebViewLoadingUrl)) {
            mWebViewLoadingUrl = initUrl();
        }
        // 防止用户没注册白名单的URL，就让页面出现js桥
        boolean enableCheck = shouldCheckDomain() && !DomainCheckUtil.checkDomainEffective(mWebViewLoadingUrl);
        if (enableCheck) {
            if (shouldCheckDomain()) {
                LogUtil.e(TAG, "JS桥注册失败:url域名白名单校验失败!");
            }
        } else {
            addJavascriptInterface(mHybridBridge, "HybridBridgeLJ");
        }
    }

    @Override
    protected void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Checked at each page start, so navigating from a whitelisted domain to another one
        // removes the bridge from that page.
        if (mHybridBridge != null && shouldCheckDomain()) {
            if (DomainCheckUtil.checkDomainEffective(url)) {
                addJavascriptInterface(mHybridBridge, "HybridBridgeLJ");
            } else {
                webView.removeJavascriptInterface("HybridBridgeLJ");
                LogUtil.e(TAG, "JS桥注册失败:url域名白名单校验失败!");
            }
        }
    }

    public BaseShareEntity getShareData() {
        BaseShareEntity entity = null;
        if (mHybridBridge != null) {
            entity = mHybridBridge.getShareData();
        }
        // Without bridge-supplied data, the share entity is built from the page's current title
        // and URL.
        if (entity == null) {
            String title = mWebView.getTitle();
            String url = mWebView.getUrl();
            entity = new BaseShareEntity(title, url, "", url);
        }
        return entity;
    }

    /**
     * 如果异步的js方法继承这个Fragment，请重写方法并return
     */
    protected AbBaseJsBridgeCallBack initCommonAbJsCallback() {
        return null;
    }

    /**
     * 如果js方法继承这个Fragment，请重写方法并return
     */
    @Deprecated // 建议采用AB版本（initCommonAbJsCallback）
    protected BaseJsBridgeCallBack initCommonJsCallback() {
        return null;
    }

    /**
     * 是否需要url域名白名单校验, 默认不需要， 如果子类需要，请在子类重写 initCommonJsCallback 后，将此值重写返回true
     */
    protected boolean shouldCheckDomain() {
        return false;
    }
}
