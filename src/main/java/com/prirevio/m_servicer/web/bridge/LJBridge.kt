/*
 * Exposes two methods to page scripts: actionLogin ignores its argument and calls LoginManager's
 * logOut, and isApp always returns true.
 */
package com.prirevio.m_servicer.web.bridge

import android.content.Context
import android.webkit.JavascriptInterface

import com.prirevio.m_servicer.manager.LoginManager

class LJBridge(val context: Context) {

    @JavascriptInterface
    fun actionLogin(params: String) {
        LoginManager.getInstance().logOut(context)
    }

    @JavascriptInterface
    fun isApp(): Boolean {
        return true
    }

}
