/*
 * Runs JavaScript callbacks in a WebView page by loading javascript: URLs of the form
 * window.fn&&fn(...). The call is only made if the page defines that function.
 */
package com.prirevio.m_servicer.web;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

public class WebUtils {

	private static final String TAG = "WebUtils";

	/**
	 * JS调用Web方法，执行回调函数
	 *
	 * @param functionName js的回调函数的名称
	 * @param value 字符串对象
	 */
	public static void notifyWeb(final WebView webView, final String functionName, final String value) {
		Log.d(TAG, "notifyWeb：有参, functionName=" + functionName + ", value" + value);
		// An empty value stops the call, so a callback is never sent an empty string.
		if (null==webView || TextUtils.isEmpty(value)) {
			return;
		}
		if (!webView.isAttachedToWindow()) {
			return;
		}
		if (TextUtils.isEmpty(functionName)) {
			return;
		}

		final String jsCall = getCallbackJs(functionName, value);
		// 若调用不是在UI上执行的话，则主动把它切到UI上来
		if (Looper.getMainLooper() != Looper.myLooper()) {
			webView.post(() -> webView.loadUrl(jsCall));
		} else {
			webView.loadUrl(jsCall);
		}
	}

	/**
	 * Escapes backslashes first so the ones added later are not doubled. For fn and a'b this gives
	 * javascript:window.fn&&fn('a\'b').
	 */
	private static String getCallbackJs(String functionName, String value) {
		// 转义参数，避免破坏单引号字符串字面量
		String escaped = value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		return "javascript:window." + functionName + "&&"
				+ functionName
				+ "('" + escaped + "')";
	}

	/**
	 * JS调用Web方法，执行回调函数
	 */
	public static void notifyWeb(WebView mWebView, String functionName) {
		Log.d(TAG, "notifyWeb：无参, functionName=" + functionName);
		if (TextUtils.isEmpty(functionName)) {
			return;
		}

		// Calls the function with no argument on the calling thread.
		mWebView.loadUrl("javascript:window."
				+ functionName
				+ "&&"
				+ functionName
				+ "()");
	}
}
