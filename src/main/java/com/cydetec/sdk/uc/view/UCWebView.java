/*
 * A WebView whose setOverScrollMode tolerates failures to load the system WebView provider. Any
 * Throwable from the base call is inspected: a message containing one of four provider-loading
 * texts is logged under the VerificationView tag and swallowed. Any other error, including one
 * with a null or empty message, is rethrown unchanged.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.cydetec.sdk.verification.LogUtil;

public class UCWebView extends WebView {

    public UCWebView(Context context) {
        super(context);
    }

    public UCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UCWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setOverScrollMode(int mode) {
        // The View constructor itself calls setOverScrollMode, so this handling also applies while
        // the view is being built.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable textureException) {
            String errorMsg = textureException.getMessage();
            if (!TextUtils.isEmpty(errorMsg) &&
                    (errorMsg.contains("Failed to load WebView provider: No WebView installed")
                            || errorMsg.contains("android.content.res.Resources$NotFoundException:failed to redirect ResourcesImpl")
                            || errorMsg.contains("android.content.pm.PackageManager$NameNotFoundException")
                            || errorMsg.contains("java.lang.RuntimeException: Cannot load WebView")
                    )) {
                LogUtil.e("VerificationView", "setOverScrollMode:" + errorMsg);
            } else {
                throw textureException;
            }
        }
    }
}
